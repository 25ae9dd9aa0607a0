/*
 * Lays children out left to right in rows and starts a new row when the next child would pass the
 * available width, unless singleLine is set. onMeasure runs this wrapping pass to find the size
 * the rows need and fits it to the parent's specs with resolveSize. onLayout repeats the pass to
 * place each child, mirrors positions for right-to-left layouts, counts rows in rowCount and tags
 * each child with the row index that getRowIndex reads back.
 */
package io.neun;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class FlowLayout extends ViewGroup {
  public int lineSpacing;
  public int itemSpacing;
  public boolean singleLine;
  public int rowCount;

  protected FlowLayout() {
    super(null);
  }

  /**
   * Returns the zero-based row index of the given view. The returned value is only defined when the
   * view is laid out. Otherwise, -1 is returned.
   */
  public int getRowIndex(@NonNull View view) {
    Object tag = view.getTag(ViewIds.rowIndexKey);
    return !(tag instanceof Integer) ? -1 : (int) (Integer) tag;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // With no children there are no rows, so rowCount is 0 and nothing is placed.
    if (getChildCount() == 0) {
      this.rowCount = 0;
      return;
    }
    this.rowCount = 1;
    boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    int startPadding = isRtl ? getPaddingRight() : getPaddingLeft();
    int endPadding = isRtl ? getPaddingLeft() : getPaddingRight();
    // This is the rightmost edge a child may reach, measured from this view's left; with 400 px
    // between left and right and 16 px end padding, it is 384.
    int width = (right - left) - endPadding;
    int y = getPaddingTop();
    // Bottom edge of the most recently placed child; a new row starts below it.
    int childBottom = y;
    int x = startPadding;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int marginStart = 0;
      int marginEnd = 0;
      if (child.getVisibility() == GONE) {
        // GONE children take no space and are tagged -1, so getRowIndex reports them as not laid
        // out.
        child.setTag(ViewIds.rowIndexKey, -1);
      } else {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
          marginStart = MarginUtils.getMarginStart((MarginLayoutParams) lp);
          marginEnd = MarginUtils.getMarginEnd((MarginLayoutParams) lp);
        }
        int nextX = x + marginStart + child.getMeasuredWidth();
        // The wrap test counts the start margin and the width but not the end margin; a wrapped
        // child goes back to the start padding.
        if (!singleLine && nextX > width) {
          x = startPadding;
          y = lineSpacing + childBottom;
          rowCount++;
        }
        child.setTag(ViewIds.rowIndexKey, rowCount - 1);
        int childLeft = x + marginStart;
        int childRight = childLeft + child.getMeasuredWidth();
        childBottom = y + child.getMeasuredHeight();
        // Mirrors the span about width: with width 100, x 10, no margins and a 30 px child, LTR
        // places it at 10..40 and RTL at 60..90.
        if (isRtl) {
          child.layout(width - childRight, y, (width - x) - marginStart, childBottom);
        } else {
          child.layout(childLeft, y, childRight, childBottom);
        }
        // The next child's x includes this itemSpacing, and a wrap resets x to the start padding,
        // so gaps appear only between children on the same row.
        x += marginStart + marginEnd + child.getMeasuredWidth() + itemSpacing;
      }
    }
  }

  @Override
  public void onMeasure(int width, int height) {
    int widthSize = View.MeasureSpec.getSize(width);
    int widthMode = View.MeasureSpec.getMode(width);
    int heightSize = View.MeasureSpec.getSize(height);
    int heightMode = View.MeasureSpec.getMode(height);
    int maxWidth;
    // Without a width bound (UNSPECIFIED), maxWidth is Integer.MAX_VALUE, so no child wraps while
    // measuring.
    if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.EXACTLY) {
      maxWidth = widthSize;
    } else {
      maxWidth = Integer.MAX_VALUE;
    }
    int x = getPaddingLeft();
    int childBottom = getPaddingTop();
    int maxRight = maxWidth - getPaddingRight();
    int y = childBottom;
    int maxUsedWidth = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        measureChild(child, width, height);
        int marginStart = 0;
        int marginEnd = 0;
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
          MarginLayoutParams mlp = (MarginLayoutParams) lp;
          marginStart = mlp.leftMargin;
          marginEnd = mlp.rightMargin;
        }
        if (x + marginStart + child.getMeasuredWidth() > maxRight && !isSingleLine()) {
          x = getPaddingLeft();
          y = lineSpacing + childBottom;
        }
        int childRight = x + marginStart + child.getMeasuredWidth();
        childBottom = y + child.getMeasuredHeight();
        // maxUsedWidth tracks the furthest right edge of any child, excluding end margins except
        // for the last child when it is not GONE.
        if (childRight > maxUsedWidth) {
          maxUsedWidth = childRight;
        }
        x += marginStart + marginEnd + child.getMeasuredWidth() + itemSpacing;
        if (i == getChildCount() - 1) {
          maxUsedWidth += marginEnd;
        }
      }
    }
    // Example: padding 8 on each side and one 100 px child with no margins give maxUsedWidth 108
    // and a measured width of 116 before resolveSize.
    int measuredWidth = maxUsedWidth + getPaddingRight();
    int measuredHeight = childBottom + getPaddingBottom();
    setMeasuredDimension(resolveSize(widthSize, widthMode, measuredWidth), resolveSize(heightSize, heightMode, measuredHeight));
  }

  /**
   * Picks the final size for one dimension from the measure spec's size and mode and the size the
   * content needs.
   *
   * @param size        Size given by the measure spec
   * @param mode        Mode given by the measure spec
   * @param contentSize The size (width or height) that the content needs
   * @return The size this view should be.
   */
  public static int resolveSize(int size, int mode, int contentSize) {
    // Example: with size 300, AT_MOST gives 250 for content of 250 but 300 for content of 400,
    // EXACTLY always gives 300, and UNSPECIFIED gives the content size.
    int resultSize;

    switch (mode) {
      case View.MeasureSpec.EXACTLY:
        resultSize = size;
        break;
      case View.MeasureSpec.AT_MOST:
        resultSize = Math.min(contentSize, size);
        break;
      default:
        resultSize = contentSize;
    }

    return resultSize;
  }

  public boolean isSingleLine() {
    return this.singleLine;
  }

  public int getItemSpacing() {
    return this.itemSpacing;
  }

  public int getLineSpacing() {
    return this.lineSpacing;
  }

  public int getRowCount() {
    return this.rowCount;
  }

  public void setItemSpacing(int itemSpacing) {
    this.itemSpacing = itemSpacing;
  }

  public void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public void setSingleLine(boolean singleLine) {
    this.singleLine = singleLine;
  }
}
