/*
 * Collects layout data for one chain of ConstraintWidgets along one axis, with direction 0 or 1
 * choosing the axis. computeChain follows each widget's end anchor to the next widget while the
 * link points both ways. On the way it relinks nextChainWidget and listNextMatchConstraintsWidget
 * and adds counts, lengths, margins and weights into the public fields. resolve runs that walk
 * once per instance, because the fields are added to, never reset. isMatchable decides which
 * match-constraint widgets join matchConstraintWidgets.
 */
package io.neun;

import java.util.ArrayList;

public class ChainHead {
  public ConstraintWidget firstMatchable;
  
  public ConstraintWidget firstVisible;
  
  public ConstraintWidget last;
  
  public ConstraintWidget lastMatchable;
  
  public ArrayList<ConstraintWidget> matchConstraintWidgets;
  
  public boolean isSimple;
  
  public float totalWeight = 0.0F;
  
  public ConstraintWidget firstMatch;
  
  public ConstraintWidget lastMatch;
  
  public ConstraintWidget firstWidget;
  
  public boolean spread;
  
  public int direction;
  
  public int dimensionWithMargins;
  
  public int visibleCount;
  
  public boolean isResolved;
  
  public int dimension;
  
  public int index;
  
  public int matchCount;
  
  public boolean hasBothWeights;
  
  public boolean hasPositiveWeight;
  
  public boolean hasNegativeWeight;
  
  public boolean hasDimensionRatio;
  
  /**
   * The dimension argument is stored as direction, the axis index; the field named dimension
   * starts at 0 and receives the summed size.
   */
  public ChainHead(ConstraintWidget firstWidget, int dimension, boolean spread) {
    this.firstWidget = firstWidget;
    direction = dimension;
    this.spread = spread;
  }
  
  public void resolve() {
    if (!isResolved)
      computeChain(); 
    isResolved = true;
  }
  
  // Walks the chain from the first widget, collecting sizes, margins and match-constraint weights.
  public final void computeChain() {
    // c picks this axis's anchor pair: listAnchors[c] is the start side and [c+1] the end side, so
    // direction 1 uses anchors 2 and 3.
    int c = direction * 2;
    ConstraintWidget widget_begin = firstWidget;
    ConstraintWidget last = widget_begin;
    boolean done = false;
    isSimple = true;
    while (!done) {
      index++;
      widget_begin.nextChainWidget[direction] = null;
      widget_begin.listNextMatchConstraintsWidget[direction] = null;
      // Widgets with visibility 8 still count in index and stay in the chain links, but add no
      // size, margin or match data.
      if (widget_begin.getVisibility() != 8) {
        visibleCount++;
        ConstraintWidget.DimensionBehaviour behaviour = widget_begin.getDimensionBehaviour(direction);
        if (behaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
          dimension += widget_begin.getLength(direction); 
        dimension += widget_begin.listAnchors[c].getMargin();
        dimension += widget_begin.listAnchors[c + 1].getMargin();
        dimensionWithMargins += widget_begin.listAnchors[c].getMargin();
        dimensionWithMargins += widget_begin.listAnchors[c + 1].getMargin();
        // firstMatch and lastMatch end up as the first and last widgets that passed the visibility
        // check, whatever their dimension behaviour.
        if (firstMatch == null)
          firstMatch = widget_begin; 
        lastMatch = widget_begin;
        if (widget_begin.listDimensionBehaviors[direction] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          // Defaults 0, 3 and 2 are counted and linked through listNextMatchConstraintsWidget, but
          // isMatchable admits only 0 and 3 to matchConstraintWidgets.
          if (widget_begin.resolvedMatchConstraintDefault[direction] == 0 || widget_begin.resolvedMatchConstraintDefault[direction] == 3 || widget_begin.resolvedMatchConstraintDefault[direction] == 2) {
            matchCount++;
            float weight = widget_begin.weight[direction];
            if (weight > 0.0F)
              totalWeight += widget_begin.weight[direction]; 
            if (isMatchable(widget_begin, direction)) {
              // A weight of exactly 0 sets hasPositiveWeight, yet only weights above 0 are added
              // to totalWeight.
              if (weight < 0.0F) {
                hasNegativeWeight = true;
              } else {
                hasPositiveWeight = true;
              } 
              if (matchConstraintWidgets == null)
                matchConstraintWidgets = new ArrayList<>(); 
              matchConstraintWidgets.add(widget_begin);
            } 
            if (firstMatchable == null)
              firstMatchable = widget_begin; 
            if (lastMatchable != null)
              lastMatchable.listNextMatchConstraintsWidget[direction] = widget_begin; 
            lastMatchable = widget_begin;
          } 
          if (direction == 0) {
            if (widget_begin.matchConstraintDefaultWidth != 0) {
              isSimple = false;
            } else if (widget_begin.matchConstraintMinWidth != 0 || widget_begin.matchConstraintMaxWidth != 0) {
              isSimple = false;
            } 
          } else if (widget_begin.matchConstraintDefaultHeight != 0) {
            isSimple = false;
          } else if (widget_begin.matchConstraintMinHeight != 0 || widget_begin.matchConstraintMaxHeight != 0) {
            isSimple = false;
          } 
          if (widget_begin.dimensionRatio != 0.0F) {
            isSimple = false;
            hasDimensionRatio = true;
          } 
        } 
      } 
      // Skipped on the first pass, when last and widget_begin are both firstWidget, so no widget
      // links to itself.
      if (last != widget_begin)
        last.nextChainWidget[direction] = widget_begin; 
      last = widget_begin;
      ConstraintAnchor next = widget_begin.listAnchors[c + 1].target;
      if (next != null) {
        widget_begin = next.owner;
        // The walk continues only if the next widget's start anchor points back to this one; e.g.
        // A.end targets B but B.start targets C, so A ends the chain.
        if (widget_begin.listAnchors[c].target == null || widget_begin.listAnchors[c].target.owner != last)
          widget_begin = null; 
      } else {
        widget_begin = null;
      } 
      if (widget_begin == null) {
        widget_begin = last;
        done = true;
      } 
    } 
    // Drops the outer margins of the first and last visible widgets: two visible widgets with
    // margins 5 and 5 each give dimensionWithMargins 20, but dimension gets 10 plus the fixed
    // lengths.
    if (firstMatch != null)
      dimension -= firstMatch.listAnchors[c].getMargin(); 
    if (lastMatch != null)
      dimension -= lastMatch.listAnchors[c + 1].getMargin(); 
    this.last = widget_begin;
    // For direction 0 with spread set, firstVisible becomes the last walked widget; otherwise it
    // is firstWidget.
    if (direction == 0 && spread) {
      firstVisible = widget_begin;
    } else {
      firstVisible = firstWidget;
    } 
    hasBothWeights = (hasPositiveWeight && hasNegativeWeight) ? true : false;
  }
  
  public static boolean isMatchable(ConstraintWidget widget, int orientation) {
    if (widget.getVisibility() == 8)
      return false; 
    if (widget.listDimensionBehaviors[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
      if (widget.resolvedMatchConstraintDefault[orientation] == 0 || widget.resolvedMatchConstraintDefault[orientation] == 3)
        return true; 
    } 
    return false;
  }
}
