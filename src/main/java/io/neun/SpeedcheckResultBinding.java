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

/**
 * Fills five groups, each five icons and a title, from a fragment and a view model. A group is
 * refreshed only when a dirty bit in its mask is set.
 */
public class SpeedcheckResultBinding extends SpeedcheckResultBindingBase {
  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

      @NonNull
      public final LinearLayout rootLayout;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon10;

  @NonNull
  public final ImageView icon11;

  @NonNull
  public final ImageView icon12;

  @NonNull
  public final ImageView icon13;

  @NonNull
  public final ImageView icon14;

  @NonNull
  public final ImageView icon15;

  @NonNull
  public final ImageView icon16;

  @NonNull
  public final ImageView icon17;

  @NonNull
  public final ImageView icon18;

  @NonNull
  public final ImageView icon19;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon20;

  @NonNull
  public final ImageView icon21;

  @NonNull
  public final ImageView icon22;

  @NonNull
  public final ImageView icon23;

  @NonNull
  public final ImageView icon24;

  @NonNull
  public final ImageView icon25;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final ImageView icon6;

  @NonNull
  public final ImageView icon7;

  @NonNull
  public final ImageView icon8;

  @NonNull
  public final ImageView icon9;

  /**
   * Pending-change bits, always read and written inside synchronized (this). 0x1 is the second row, 0x2
   * the fourth, 0x4 the third, 0x8 the fifth and 0x10 the first row's live data. 0x20 is the fragment, 0x100 the
   * view model, and 0x400 is set by invalidateAll().
   */
  public long dirtyFlags;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView title4;

  @NonNull
  public final TextView title5;

  public SpeedcheckResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) { this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds)); }

  @Override
  public void invalidateAll() {
      synchronized (this)
      {
          // This assigns rather than ORs, so any bits pending before invalidateAll() are replaced by 0x400
          // alone. Every group mask includes 0x400, so all groups still refresh.
          this.dirtyFlags = 1024L;
      }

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
      this.fragment = value;
      synchronized (this)
      {
          // Every group mask includes 0x20, so a new fragment refreshes all five groups.
          this.dirtyFlags |= 32L;
      }
      notifyPropertyChanged(BR.fragment);
      super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SpeedViewModel value) {
      this.viewModel = value;
      synchronized (this) {
                  // Every group mask includes 0x100, so a new view model refreshes all five groups
                  // and re-reads each live data.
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

  /**
   * The bits are snapshotted and cleared in one locked step. A change flagged while this pass runs
   * sets its bit again and is handled by the next pass instead of being lost.
   */
  @Override
  public void executeBindings() {
      long dirtyFlags;
      synchronized (this)
      {
          dirtyFlags = this.dirtyFlags;
          this.dirtyFlags = 0L;
      }

      SpeedcheckResultFragment fragment = this.fragment;
      SpeedViewModel viewModel = this.viewModel;

      int secondRowIcon1 = 0;
      int secondRowIcon2 = 0;
      int secondRowIcon3 = 0;
      int secondRowIcon4 = 0;
      int secondRowIcon5 = 0;
      String secondRowText = null;
      int fourthRowIcon1 = 0;
      int fourthRowIcon2 = 0;
      int fourthRowIcon3 = 0;
      int fourthRowIcon4 = 0;
      int fourthRowIcon5 = 0;
      String fourthRowText = null;
      int thirdRowIcon1 = 0;
      int thirdRowIcon2 = 0;
      int thirdRowIcon3 = 0;
      int thirdRowIcon4 = 0;
      int thirdRowIcon5 = 0;
      String thirdRowText = null;
      int fifthRowIcon1 = 0;
      int fifthRowIcon2 = 0;
      int fifthRowIcon3 = 0;
      int fifthRowIcon4 = 0;
      int fifthRowIcon5 = 0;
      String fifthRowText = null;
      int firstRowIcon1 = 0;
      int firstRowIcon2 = 0;
      int firstRowIcon3 = 0;
      int firstRowIcon4 = 0;
      int firstRowIcon5 = 0;
      String firstRowText = null;

      // 0x53f is the union of the five group masks. Each mask is 0x400 | 0x100 | 0x20 plus that
      // group's live-data bit, e.g. the second row's 0x521 = 0x400 + 0x100 + 0x20 + 0x1.
      if ((0x53fL & dirtyFlags) != 0L) {
          if ((dirtyFlags & 0x521L) != 0L) {
              androidx.lifecycle.LiveData<Integer> secondRowRating;
              if (viewModel != null) {
                  secondRowRating = viewModel.getSecondRowRatingLive();
              } else {
                  secondRowRating = null;
              }
              updateLiveDataRegistration(0, secondRowRating);
              int rating = safeUnboxInt(secondRowRating != null ? secondRowRating.getValue() : null);
              // With no fragment the icons stay 0 and the text null. They are still applied below,
              // because the group's bit is set.
              if (fragment != null) {
                  secondRowIcon5 = fragment.getRatingIcon(rating, 5);
                  secondRowIcon2 = fragment.getRatingIcon(rating, 2);
                  secondRowText = fragment.getRatingText(rating);
                  secondRowIcon1 = fragment.getRatingIcon(rating, 1);
                  secondRowIcon4 = fragment.getRatingIcon(rating, 4);
                  secondRowIcon3 = fragment.getRatingIcon(rating, 3);
              }
          }
          if ((dirtyFlags & 0x522L) != 0L) {
              androidx.lifecycle.LiveData<Integer> fourthRowRating;
              if (viewModel != null) {
                  fourthRowRating = viewModel.getFourthRowRatingLive();
              } else {
                  fourthRowRating = null;
              }
              updateLiveDataRegistration(1, fourthRowRating);
              int rating = safeUnboxInt(fourthRowRating != null ? fourthRowRating.getValue() : null);
              if (fragment != null) {
                  fourthRowIcon4 = fragment.getRatingIcon(rating, 4);
                  fourthRowIcon5 = fragment.getRatingIcon(rating, 5);
                  fourthRowIcon3 = fragment.getRatingIcon(rating, 3);
                  fourthRowIcon2 = fragment.getRatingIcon(rating, 2);
                  fourthRowText = fragment.getRatingText(rating);
                  fourthRowIcon1 = fragment.getRatingIcon(rating, 1);
              }
          }
          if ((dirtyFlags & 0x524L) != 0L) {
              androidx.lifecycle.LiveData<Integer> thirdRowRating;
              if (viewModel != null) {
                  thirdRowRating = viewModel.getThirdRowRatingLive();
              } else {
                  thirdRowRating = null;
              }
              updateLiveDataRegistration(2, thirdRowRating);
              int rating = safeUnboxInt(thirdRowRating != null ? thirdRowRating.getValue() : null);
              if (fragment != null) {
                  thirdRowIcon2 = fragment.getRatingIcon(rating, 2);
                  thirdRowIcon1 = fragment.getRatingIcon(rating, 1);
                  thirdRowIcon3 = fragment.getRatingIcon(rating, 3);
                  thirdRowIcon4 = fragment.getRatingIcon(rating, 4);
                  thirdRowIcon5 = fragment.getRatingIcon(rating, 5);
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
              updateLiveDataRegistration(3, fifthRowRating);
              int rating = safeUnboxInt(fifthRowRating != null ? fifthRowRating.getValue() : null);
              if (fragment != null) {
                  fifthRowIcon1 = fragment.getRatingIcon(rating, 1);
                  fifthRowIcon2 = fragment.getRatingIcon(rating, 2);
                  fifthRowIcon3 = fragment.getRatingIcon(rating, 3);
                  fifthRowIcon4 = fragment.getRatingIcon(rating, 4);
                  fifthRowIcon5 = fragment.getRatingIcon(rating, 5);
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
              updateLiveDataRegistration(4, firstRowRating);
              int rating = safeUnboxInt(firstRowRating != null ? firstRowRating.getValue() : null);
              if (fragment != null) {
                  firstRowIcon5 = fragment.getRatingIcon(rating, 5);
                  firstRowIcon4 = fragment.getRatingIcon(rating, 4);
                  firstRowIcon3 = fragment.getRatingIcon(rating, 3);
                  firstRowText = fragment.getRatingText(rating);
                  firstRowIcon2 = fragment.getRatingIcon(rating, 2);
                  firstRowIcon1 = fragment.getRatingIcon(rating, 1);
              }
          }
      }

      // View fields do not follow groups. The first row fills icon1, icon10, icon20, icon21, icon22
      // and title5, and the second fills icon23, icon24, icon25, icon2 and icon3 for positions 1 to 5.
      if ((dirtyFlags & 0x530L) != 0L) {
          this.icon1.setImageResource(firstRowIcon1);
          this.icon10.setImageResource(firstRowIcon2);
          this.icon20.setImageResource(firstRowIcon3);
          this.icon21.setImageResource(firstRowIcon4);
          this.icon22.setImageResource(firstRowIcon5);
          TextViewUtils.setTextIfChanged(this.title5, firstRowText);
      }
      if ((0x521L & dirtyFlags) != 0L) {
          this.icon2.setImageResource(secondRowIcon4);
          this.icon3.setImageResource(secondRowIcon5);
          TextViewUtils.setTextIfChanged(this.title1, secondRowText);
          this.icon23.setImageResource(secondRowIcon1);
          this.icon24.setImageResource(secondRowIcon2);
          this.icon25.setImageResource(secondRowIcon3);
      }
      if ((0x524L & dirtyFlags) != 0L) {
          this.icon4.setImageResource(thirdRowIcon1);
          this.icon5.setImageResource(thirdRowIcon2);
          this.icon6.setImageResource(thirdRowIcon3);
          this.icon7.setImageResource(thirdRowIcon4);
          this.icon8.setImageResource(thirdRowIcon5);
          TextViewUtils.setTextIfChanged(this.title2, thirdRowText);
      }
      // The fourth row skips icon10 and uses icon9 and icon11 to icon14.
      if ((0x522L & dirtyFlags) != 0L) {
          this.icon9.setImageResource(fourthRowIcon1);
          this.icon11.setImageResource(fourthRowIcon2);
          this.icon12.setImageResource(fourthRowIcon3);
          this.icon13.setImageResource(fourthRowIcon4);
          this.icon14.setImageResource(fourthRowIcon5);
          TextViewUtils.setTextIfChanged(this.title3, fourthRowText);
      }
      if ((dirtyFlags & 0x528L) != 0L) {
          this.icon15.setImageResource(fifthRowIcon1);
          this.icon16.setImageResource(fifthRowIcon2);
          this.icon17.setImageResource(fifthRowIcon3);
          this.icon18.setImageResource(fifthRowIcon4);
          this.icon19.setImageResource(fifthRowIcon5);
          TextViewUtils.setTextIfChanged(this.title4, fifthRowText);
      }
  }

  @Override
  public void setSecondText(@Nullable String value) {
      this.secondText = value;
  }

    @Override
    public void setThirdText(@Nullable String value) {
        this.thirdText = value;
    }

    /**
     * bindings must hold at least 31 entries. Indices 0 to 30 are cast to the view types below,
     * and a mismatch throws ClassCastException. Each group is a contiguous run of five icons then
     * a title: row one 1 to 6, row two 7 to 12, row three 13 to 18, row four 19 to 24, row five 25 to 30.
     */
    public SpeedcheckResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 5);
      // Every bit is set here, and invalidateAll() at the end replaces this with 0x400.
      this.dirtyFlags = -1L;
    this.rootLayout = ((LinearLayout)bindings[0]);
    this.rootLayout.setTag(null);
    this.icon1 = ((ImageView)bindings[1]);
    this.icon1.setTag(null);
    this.icon2 = ((ImageView)bindings[10]);
    this.icon2.setTag(null);
    this.icon3 = ((ImageView)bindings[11]);
    this.icon3.setTag(null);
    this.title1 = ((TextView)bindings[12]);
    this.title1.setTag(null);
    this.icon4 = ((ImageView)bindings[13]);
    this.icon4.setTag(null);

    this.icon5 = ((ImageView)bindings[14]);
    this.icon5.setTag(null);


    this.icon6 = ((ImageView)bindings[15]);
    this.icon6.setTag(null);

    this.icon7 = ((ImageView)bindings[16]);
    this.icon7.setTag(null);

    this.icon8 = ((ImageView)bindings[17]);
    this.icon8.setTag(null);

    this.title2 = ((TextView)bindings[18]);
    this.title2.setTag(null);

    this.icon9 = ((ImageView)bindings[19]);
    this.icon9.setTag(null);

    this.icon10 = ((ImageView)bindings[2]);
    this.icon10.setTag(null);

    this.icon11 = ((ImageView)bindings[20]);
    this.icon11.setTag(null);

    this.icon12 = ((ImageView)bindings[21]);
    this.icon12.setTag(null);

    this.icon13 = ((ImageView)bindings[22]);
    this.icon13.setTag(null);

    this.icon14 = ((ImageView)bindings[23]);
    this.icon14.setTag(null);

    this.title3 = ((TextView)bindings[24]);
    this.title3.setTag(null);

    this.icon15 = ((ImageView)bindings[25]);
    this.icon15.setTag(null);

    this.icon16 = ((ImageView)bindings[26]);
    this.icon16.setTag(null);

    this.icon17 = ((ImageView)bindings[27]);
    this.icon17.setTag(null);

    this.icon18 = ((ImageView)bindings[28]);
    this.icon18.setTag(null);

    this.icon19 = ((ImageView)bindings[29]);
    this.icon19.setTag(null);

    this.icon20 = ((ImageView)bindings[3]);
    this.icon20.setTag(null);

    this.title4 = ((TextView)bindings[30]);
    this.title4.setTag(null);

    this.icon21 = ((ImageView)bindings[4]);
    this.icon21.setTag(null);

    this.icon22 = ((ImageView)bindings[5]);
    this.icon22.setTag(null);

    this.title5 = ((TextView)bindings[6]);
    this.title5.setTag(null);

    this.icon23 = ((ImageView)bindings[7]);
    this.icon23.setTag(null);

    this.icon24 = ((ImageView)bindings[8]);
    this.icon24.setTag(null);

    this.icon25 = ((ImageView)bindings[9]);
    this.icon25.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
