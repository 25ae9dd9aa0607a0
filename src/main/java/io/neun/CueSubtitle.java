/*
 * Holds a subtitle whose only event time is zero. Its cue list, with one cue or none for EMPTY, is
 * returned for any non-negative time, and an empty list is returned before that.
 */
package io.neun;

import io.bidmachine.media3.common.text.Cue;
import io.bidmachine.media3.common.util.Assertions;
import io.bidmachine.media3.extractor.text.Subtitle;

import java.util.Collections;
import java.util.List;

/** {@link Subtitle} with at most a single {@link Cue}, shown from time zero on. */
public final class CueSubtitle implements Subtitle {

  public static final CueSubtitle EMPTY = new CueSubtitle();

  private final List<Cue> cues;

  public CueSubtitle(Cue cue) {
    cues = Collections.singletonList(cue);
  }

  private CueSubtitle() {
    cues = Collections.emptyList();
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return timeUs >= 0 ? cues : Collections.emptyList();
  }

  @Override
  public long getEventTime(int index) {
    // getEventTimeCount reports one event, so only index 0 exists and any other index fails the
    // assertion.
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Before time zero the next event is index 0; at or after zero there is none, which is
    // signalled by -1.
    return timeUs < 0 ? 0 : -1;
  }
}
