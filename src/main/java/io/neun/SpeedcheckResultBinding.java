/*
 * Binds a five-row rating layout in which each row has five icons and a title. Values come from an
 * Integer LiveData rating on the view model, turned into icons and text by the fragment's
 * getRatingIcon and getRatingText. Setters and LiveData callbacks OR bits into dirtyFlags and
 * request a rebind. executeBindings takes and clears the flags under the lock, recomputes only the
 * rows whose mask matches, re-registers each row's LiveData under its local id and writes the
 * results to the views. The constructor maps 31 views and then calls invalidateAll, so the first
 * pass refreshes every row.
 */
package io.neun;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import org.solvolor.sclibrary.ui.speedcheckresult.SpeedcheckResultFragment;

public class SpeedcheckResultBinding extends SpeedcheckResultBindingBase {
  /**
   * Both are passed as null to mapBindings by the two-argument constructor.
   */
  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

      /**
       * Index 0 of bindings. Only its tag is touched, and executeBindings never writes to it.
       */
      @NonNull
      public final LinearLayout rootLayout;

  /**
   * Each icon field receives the resource id that fragment.getRatingIcon returns for its row's
   * rating and its slot, 1 to 5.
   */
  @NonNull
  public final ImageView firstRowIcon1;

  @NonNull
  public final ImageView firstRowIcon2;

  @NonNull
  public final ImageView fourthRowIcon2;

  @NonNull
  public final ImageView fourthRowIcon3;

  @NonNull
  public final ImageView fourthRowIcon4;

  @NonNull
  public final ImageView fourthRowIcon5;

  @NonNull
  public final ImageView fifthRowIcon1;

  @NonNull
  public final ImageView fifthRowIcon2;

  @NonNull
  public final ImageView fifthRowIcon3;

  @NonNull
  public final ImageView fifthRowIcon4;

  @NonNull
  public final ImageView fifthRowIcon5;

  @NonNull
  public final ImageView secondRowIcon4;

  @NonNull
  public final ImageView firstRowIcon3;

  @NonNull
  public final ImageView firstRowIcon4;

  @NonNull
  public final ImageView firstRowIcon5;

  @NonNull
  public final ImageView secondRowIcon1;

  @NonNull
  public final ImageView secondRowIcon2;

  @NonNull
  public final ImageView secondRowIcon3;

  @NonNull
  public final ImageView secondRowIcon5;

  @NonNull
  public final ImageView thirdRowIcon1;

  @NonNull
  public final ImageView thirdRowIcon2;

  @NonNull
  public final ImageView thirdRowIcon3;

  @NonNull
  public final ImageView thirdRowIcon4;

  @NonNull
  public final ImageView thirdRowIcon5;

  @NonNull
  public final ImageView fourthRowIcon1;

  /**
   * Pending-change bits, always read and written inside synchronized (this). 0x1 is the second row, 0x2
   * the fourth, 0x4 the third, 0x8 the fifth and 0x10 the first row's live data. 0x20 is the fragment, 0x100 the
   * view model, and 0x400 is set by invalidateAll().
   */
  public long dirtyFlags;

  /**
   * Each title receives fragment.getRatingText for its row's rating.
   */
  @NonNull
  public final TextView secondRowTitle;

  @NonNull
  public final TextView thirdRowTitle;

  @NonNull
  public final TextView fourthRowTitle;

  @NonNull
  public final TextView fifthRowTitle;

  @NonNull
  public final TextView firstRowTitle;

  /**
   * Maps 31 views from root into an array, indices 0 to 30, and hands it to the array constructor.
   */
  public SpeedcheckResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) { this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds)); }

  @Override
  public void invalidateAll() {
      synchronized (this)
      {
          // This assigns rather than ORs, so any bits pending before invalidateAll() are replaced by 0x400
          // alone. Every group mask includes 0x400, so all groups still refresh.
          this.dirtyFlags = 1024L;
      }

      // Queues the pass that reads the flags set above, so executeBindings runs with only 0x400
      // set.
      super.requestRebind();
  }
  @Override
  public void setFirstText(@Nullable String value) {
      // Only the value is stored. No dirty bit is set and executeBindings() never reads it, so setting it alone
      // refreshes nothing.
      this.firstText = value;
  }

  @Override
  public void setFragment(@Nullable SpeedcheckResultFragment value) {
      // The field is written before its bit is set, and executeBindings copies it to a local only
      // after taking the bits.
      this.fragment = value;
      synchronized (this)
      {
          // 0x20 is in all five row masks, so a new fragment recomputes every row's icons and
          // text.
          this.dirtyFlags |= 32L;
      }
      // Tells observers of this binding that BR.fragment changed, then queues a rebind.
      notifyPropertyChanged(BR.fragment);
      super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SpeedViewModel value) {
      this.viewModel = value;
      synchronized (this) {
                  // 0x100 is in all five row masks, so a new view model makes every row re-read
                  // and re-register its LiveData under ids 0 to 4.
                  this.dirtyFlags |= 256L;
      }
      notifyPropertyChanged(BR.viewModel);
      super.requestRebind();
  }

  /**
   * True while any bit is set, until executeBindings() clears them.
   */
  @Override
  public boolean hasPendingBindings() {
      synchronized (this)
      {
          if (this.dirtyFlags != 0L)
              return true;
      }
      return false;
  }

  /**
   * Maps local field ids to group bits: 0 to 0x1 second row, 1 to 0x2 fourth, 2 to 0x4 third, 3 to 0x8
   * fifth, 4 to 0x10 first. Any other id returns
   * false and sets nothing.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
          // These are the ids that executeBindings passes to updateLiveDataRegistration, so each
          // row's LiveData routes back to its own bit here.
          if (localFieldId != 0) {
              if (localFieldId != 1) {
                 if (localFieldId != 2) {
                      if (localFieldId != 3) {
                          if (localFieldId != 4) {
                          return false;
                           }

                          return onChangeViewModelFirstRowRating((androidx.lifecycle.LiveData)object, fieldId);
                      }

                      return onChangeViewModelFifthRowRating((androidx.lifecycle.LiveData)object, fieldId);
                   }

                  return onChangeViewModelThirdRowRating((androidx.lifecycle.LiveData)object, fieldId);
             }

             return onChangeViewModelFourthRowRating((androidx.lifecycle.LiveData)object, fieldId);
      }
      return onChangeViewModelSecondRowRating((androidx.lifecycle.LiveData)object, fieldId);
  }

  /**
   * Marks the second row's bit 0x1 only for BR._all. Any other field id returns false and leaves
   * the flags unchanged.
   */
  public final boolean onChangeViewModelSecondRowRating(androidx.lifecycle.LiveData<Integer> liveData, int fieldId) {
      if (fieldId == BR._all)
       {
          synchronized (this)
          {
              this.dirtyFlags |= 1L;
          }
          return true;
       }

       return false;
  }

  /**
   * Marks the first row's bit 0x10 only for BR._all. Other field ids return false.
   */
  public final boolean onChangeViewModelFirstRowRating(androidx.lifecycle.LiveData<Integer> liveData, int fieldId) {
          if (fieldId == BR._all) {
                  synchronized (this) {
                    this.dirtyFlags |= 16L;
                  }
                  return true;
          }

          return false;
  }

  /**
   * Marks the third row's bit 0x4 only for BR._all. Other field ids return false.
   */
  public final boolean onChangeViewModelThirdRowRating(androidx.lifecycle.LiveData<Integer> liveData, int fieldId) {
      if (fieldId == BR._all)
        {
            synchronized (this)
            {
                this.dirtyFlags |= 4L;
            }
            return true;
        }

        return false;
   }

  /**
   * Marks the fourth row's bit 0x2 only for BR._all. Other field ids return false.
   */
  public final boolean onChangeViewModelFourthRowRating(androidx.lifecycle.LiveData<Integer> liveData, int fieldId) {
      boolean bool = false;
      if (fieldId == BR._all) {

              synchronized (this) {
                      this.dirtyFlags |= 2L;
              }
          bool = true;
      }

      return bool;
  }

  /**
   * Marks the fifth row's bit 0x8 only for BR._all. Other field ids return false.
   */
  public final boolean onChangeViewModelFifthRowRating(androidx.lifecycle.LiveData<Integer> liveData, int fieldId) {
      if (fieldId == BR._all)
      {
          synchronized (this)
          {
              this.dirtyFlags |= 8L;
          }
          return true;
      }

      return false;
  }

  @Override
  public void executeBindings() {
      long dirtyFlags;
      synchronized (this)
      {
          // The copy and the reset happen in one locked step. A change that lands during the rest
          // of this pass leaves fresh bits for a later pass instead of being cleared here.
          dirtyFlags = this.dirtyFlags;
          this.dirtyFlags = 0L;
      }

      // Local copies keep one fragment and one view model for the whole pass, even if a setter
      // runs meanwhile.
      SpeedcheckResultFragment fragment = this.fragment;
      SpeedViewModel viewModel = this.viewModel;

      // When a row's mask matches but fragment is null, these defaults are what get written:
      // resource id 0 for each icon and null for each title.
      int secondRowIconId1 = 0;
      int secondRowIconId2 = 0;
      int secondRowIconId3 = 0;
      int secondRowIconId4 = 0;
      int secondRowIconId5 = 0;
      String secondRowText = null;
      int fourthRowIconId1 = 0;
      int fourthRowIconId2 = 0;
      int fourthRowIconId3 = 0;
      int fourthRowIconId4 = 0;
      int fourthRowIconId5 = 0;
      String fourthRowText = null;
      int thirdRowIconId1 = 0;
      int thirdRowIconId2 = 0;
      int thirdRowIconId3 = 0;
      int thirdRowIconId4 = 0;
      int thirdRowIconId5 = 0;
      String thirdRowText = null;
      int fifthRowIconId1 = 0;
      int fifthRowIconId2 = 0;
      int fifthRowIconId3 = 0;
      int fifthRowIconId4 = 0;
      int fifthRowIconId5 = 0;
      String fifthRowText = null;
      int firstRowIconId1 = 0;
      int firstRowIconId2 = 0;
      int firstRowIconId3 = 0;
      int firstRowIconId4 = 0;
      int firstRowIconId5 = 0;
      String firstRowText = null;

      // 0x53f is the union of the five group masks. Each mask is 0x400 | 0x100 | 0x20 plus that
      // group's live-data bit, e.g. the second row's 0x521 = 0x400 + 0x100 + 0x20 + 0x1.
      if ((0x53fL & dirtyFlags) != 0L) {
          // Example: a change to the third row's LiveData sets only 0x4. That bit matches 0x524
          // and none of the other four masks, so only the third row is recomputed and redrawn.
          if ((dirtyFlags & 0x521L) != 0L) {
              androidx.lifecycle.LiveData<Integer> secondRowRating;
              if (viewModel != null) {
                  secondRowRating = viewModel.getSecondRowRatingLive();
              } else {
                  secondRowRating = null;
              }
              // Registers the current LiveData under local id 0, so its changes reach
              // onFieldChange with id 0 and set bit 0x1. This runs on every match, so after a view
              // model swap the new LiveData is the one observed.
              updateLiveDataRegistration(0, secondRowRating);
              // A missing view model or LiveData passes null here, the same as a LiveData with no
              // value.
              int rating = safeUnboxInt(secondRowRating != null ? secondRowRating.getValue() : null);
              if (fragment != null) {
                  // Each slot asks for the same rating with its own position. Every result goes to
                  // its own local, so the call order has no effect.
                  secondRowIconId5 = fragment.getRatingIcon(rating, 5);
                  secondRowIconId2 = fragment.getRatingIcon(rating, 2);
                  secondRowText = fragment.getRatingText(rating);
                  secondRowIconId1 = fragment.getRatingIcon(rating, 1);
                  secondRowIconId4 = fragment.getRatingIcon(rating, 4);
                  secondRowIconId3 = fragment.getRatingIcon(rating, 3);
              }
          }
          if ((dirtyFlags & 0x522L) != 0L) {
              androidx.lifecycle.LiveData<Integer> fourthRowRating;
              if (viewModel != null) {
                  fourthRowRating = viewModel.getFourthRowRatingLive();
              } else {
                  fourthRowRating = null;
              }
              // Local id 1 routes this row's changes back to bit 0x2.
              updateLiveDataRegistration(1, fourthRowRating);
              int rating = safeUnboxInt(fourthRowRating != null ? fourthRowRating.getValue() : null);
              if (fragment != null) {
                  fourthRowIconId4 = fragment.getRatingIcon(rating, 4);
                  fourthRowIconId5 = fragment.getRatingIcon(rating, 5);
                  fourthRowIconId3 = fragment.getRatingIcon(rating, 3);
                  fourthRowIconId2 = fragment.getRatingIcon(rating, 2);
                  fourthRowText = fragment.getRatingText(rating);
                  fourthRowIconId1 = fragment.getRatingIcon(rating, 1);
              }
          }
          if ((dirtyFlags & 0x524L) != 0L) {
              androidx.lifecycle.LiveData<Integer> thirdRowRating;
              if (viewModel != null) {
                  thirdRowRating = viewModel.getThirdRowRatingLive();
              } else {
                  thirdRowRating = null;
              }
              // Local id 2 routes this row's changes back to bit 0x4.
              updateLiveDataRegistration(2, thirdRowRating);
              int rating = safeUnboxInt(thirdRowRating != null ? thirdRowRating.getValue() : null);
              if (fragment != null) {
                  thirdRowIconId2 = fragment.getRatingIcon(rating, 2);
                  thirdRowIconId1 = fragment.getRatingIcon(rating, 1);
                  thirdRowIconId3 = fragment.getRatingIcon(rating, 3);
                  thirdRowIconId4 = fragment.getRatingIcon(rating, 4);
                  thirdRowIconId5 = fragment.getRatingIcon(rating, 5);
                  thirdRowText = fragment.getRatingText(rating);
              }
          }
          if ((dirtyFlags & 0x528L) != 0L) {
              androidx.lifecycle.LiveData<Integer> fifthRowRating;
              if (viewModel != null) {
                  fifthRowRating = viewModel.getFifthRowRatingLive();
              } else {
                  fifthRowRating = null;
              }
              // Local id 3 routes this row's changes back to bit 0x8.
              updateLiveDataRegistration(3, fifthRowRating);
              int rating = safeUnboxInt(fifthRowRating != null ? fifthRowRating.getValue() : null);
              if (fragment != null) {
                  fifthRowIconId1 = fragment.getRatingIcon(rating, 1);
                  fifthRowIconId2 = fragment.getRatingIcon(rating, 2);
                  fifthRowIconId3 = fragment.getRatingIcon(rating, 3);
                  fifthRowIconId4 = fragment.getRatingIcon(rating, 4);
                  fifthRowIconId5 = fragment.getRatingIcon(rating, 5);
                  fifthRowText = fragment.getRatingText(rating);
              }
          }
          if ((dirtyFlags & 0x530L) != 0L) {
              androidx.lifecycle.LiveData<Integer> firstRowRating;
              if (viewModel != null) {
                  firstRowRating = viewModel.getFirstRowRatingLive();
              } else {
                  firstRowRating = null;
              }
              // Local id 4 routes this row's changes back to bit 0x10.
              updateLiveDataRegistration(4, firstRowRating);
              int rating = safeUnboxInt(firstRowRating != null ? firstRowRating.getValue() : null);
              if (fragment != null) {
                  firstRowIconId5 = fragment.getRatingIcon(rating, 5);
                  firstRowIconId4 = fragment.getRatingIcon(rating, 4);
                  firstRowIconId3 = fragment.getRatingIcon(rating, 3);
                  firstRowText = fragment.getRatingText(rating);
                  firstRowIconId2 = fragment.getRatingIcon(rating, 2);
                  firstRowIconId1 = fragment.getRatingIcon(rating, 1);
              }
          }
      }

      // Views are written under the same masks as the compute blocks above. Without this check,
      // rows that were not recomputed would be overwritten with resource id 0 and null text, so
      // any mask change must be made in both places.
      if ((dirtyFlags & 0x530L) != 0L) {
          this.firstRowIcon1.setImageResource(firstRowIconId1);
          this.firstRowIcon2.setImageResource(firstRowIconId2);
          this.firstRowIcon3.setImageResource(firstRowIconId3);
          this.firstRowIcon4.setImageResource(firstRowIconId4);
          this.firstRowIcon5.setImageResource(firstRowIconId5);
          TextViewUtils.setTextIfChanged(this.firstRowTitle, firstRowText);
      }
      // Rows are written here in a different order from the compute order. Each block reads only
      // its own row's locals, so the order does not matter.
      if ((0x521L & dirtyFlags) != 0L) {
          this.secondRowIcon4.setImageResource(secondRowIconId4);
          this.secondRowIcon5.setImageResource(secondRowIconId5);
          TextViewUtils.setTextIfChanged(this.secondRowTitle, secondRowText);
          this.secondRowIcon1.setImageResource(secondRowIconId1);
          this.secondRowIcon2.setImageResource(secondRowIconId2);
          this.secondRowIcon3.setImageResource(secondRowIconId3);
      }
      if ((0x524L & dirtyFlags) != 0L) {
          this.thirdRowIcon1.setImageResource(thirdRowIconId1);
          this.thirdRowIcon2.setImageResource(thirdRowIconId2);
          this.thirdRowIcon3.setImageResource(thirdRowIconId3);
          this.thirdRowIcon4.setImageResource(thirdRowIconId4);
          this.thirdRowIcon5.setImageResource(thirdRowIconId5);
          TextViewUtils.setTextIfChanged(this.thirdRowTitle, thirdRowText);
      }
      if ((0x522L & dirtyFlags) != 0L) {
          this.fourthRowIcon1.setImageResource(fourthRowIconId1);
          this.fourthRowIcon2.setImageResource(fourthRowIconId2);
          this.fourthRowIcon3.setImageResource(fourthRowIconId3);
          this.fourthRowIcon4.setImageResource(fourthRowIconId4);
          this.fourthRowIcon5.setImageResource(fourthRowIconId5);
          TextViewUtils.setTextIfChanged(this.fourthRowTitle, fourthRowText);
      }
      if ((dirtyFlags & 0x528L) != 0L) {
          this.fifthRowIcon1.setImageResource(fifthRowIconId1);
          this.fifthRowIcon2.setImageResource(fifthRowIconId2);
          this.fifthRowIcon3.setImageResource(fifthRowIconId3);
          this.fifthRowIcon4.setImageResource(fifthRowIconId4);
          this.fifthRowIcon5.setImageResource(fifthRowIconId5);
          TextViewUtils.setTextIfChanged(this.fifthRowTitle, fifthRowText);
      }
  }

  @Override
  public void setSecondText(@Nullable String value) {
      // Stores the value only, like setFirstText. No bit is set and no rebind follows.
      this.secondText = value;
  }

    @Override
    public void setThirdText(@Nullable String value) {
        // Stores the value only. No bit is set and no rebind follows.
        this.thirdText = value;
    }

    /**
     * bindings must hold at least 31 entries. Indices 0 to 30 are cast to the view types below,
     * and a mismatch throws ClassCastException. Each group is a contiguous run of five icons then
     * a title: row one 1 to 6, row two 7 to 12, row three 13 to 18, row four 19 to 24, row five 25 to 30.
     */
    public SpeedcheckResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // 5 is the number of observed local fields, which matches local ids 0 to 4.
      super(bindingComponent, root, 5);
      // Every bit is set here, and invalidateAll() at the end replaces this with 0x400.
      this.dirtyFlags = -1L;
    // Assignments follow the index layout in the doc comment, not field order. Each cast is
    // checked as it runs.
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Each view's tag is cleared after the view has been taken from bindings.
    this.rootLayout.setTag(null);
    this.firstRowIcon1 = ((ImageView)bindings[1]);
    this.firstRowIcon1.setTag(null);
    this.secondRowIcon4 = ((ImageView)bindings[10]);
    this.secondRowIcon4.setTag(null);
    this.secondRowIcon5 = ((ImageView)bindings[11]);
    this.secondRowIcon5.setTag(null);
    this.secondRowTitle = ((TextView)bindings[12]);
    this.secondRowTitle.setTag(null);
    this.thirdRowIcon1 = ((ImageView)bindings[13]);
    this.thirdRowIcon1.setTag(null);

    this.thirdRowIcon2 = ((ImageView)bindings[14]);
    this.thirdRowIcon2.setTag(null);


    this.thirdRowIcon3 = ((ImageView)bindings[15]);
    this.thirdRowIcon3.setTag(null);

    this.thirdRowIcon4 = ((ImageView)bindings[16]);
    this.thirdRowIcon4.setTag(null);

    this.thirdRowIcon5 = ((ImageView)bindings[17]);
    this.thirdRowIcon5.setTag(null);

    this.thirdRowTitle = ((TextView)bindings[18]);
    this.thirdRowTitle.setTag(null);

    this.fourthRowIcon1 = ((ImageView)bindings[19]);
    this.fourthRowIcon1.setTag(null);

    this.firstRowIcon2 = ((ImageView)bindings[2]);
    this.firstRowIcon2.setTag(null);

    this.fourthRowIcon2 = ((ImageView)bindings[20]);
    this.fourthRowIcon2.setTag(null);

    this.fourthRowIcon3 = ((ImageView)bindings[21]);
    this.fourthRowIcon3.setTag(null);

    this.fourthRowIcon4 = ((ImageView)bindings[22]);
    this.fourthRowIcon4.setTag(null);

    this.fourthRowIcon5 = ((ImageView)bindings[23]);
    this.fourthRowIcon5.setTag(null);

    this.fourthRowTitle = ((TextView)bindings[24]);
    this.fourthRowTitle.setTag(null);

    this.fifthRowIcon1 = ((ImageView)bindings[25]);
    this.fifthRowIcon1.setTag(null);

    this.fifthRowIcon2 = ((ImageView)bindings[26]);
    this.fifthRowIcon2.setTag(null);

    this.fifthRowIcon3 = ((ImageView)bindings[27]);
    this.fifthRowIcon3.setTag(null);

    this.fifthRowIcon4 = ((ImageView)bindings[28]);
    this.fifthRowIcon4.setTag(null);

    this.fifthRowIcon5 = ((ImageView)bindings[29]);
    this.fifthRowIcon5.setTag(null);

    this.firstRowIcon3 = ((ImageView)bindings[3]);
    this.firstRowIcon3.setTag(null);

    this.fifthRowTitle = ((TextView)bindings[30]);
    this.fifthRowTitle.setTag(null);

    this.firstRowIcon4 = ((ImageView)bindings[4]);
    this.firstRowIcon4.setTag(null);

    this.firstRowIcon5 = ((ImageView)bindings[5]);
    this.firstRowIcon5.setTag(null);

    this.firstRowTitle = ((TextView)bindings[6]);
    this.firstRowTitle.setTag(null);

    this.secondRowIcon1 = ((ImageView)bindings[7]);
    this.secondRowIcon1.setTag(null);

    this.secondRowIcon2 = ((ImageView)bindings[8]);
    this.secondRowIcon2.setTag(null);

    this.secondRowIcon3 = ((ImageView)bindings[9]);
    this.secondRowIcon3.setTag(null);
    // Links this binding to root so it can be looked up from the view.
    setRootTag(root);
    // Must come after every view field is assigned, because the rebind it queues writes to all of
    // them.
    invalidateAll();
  }
}
