/*
 * Decides whether a trigger fires from the current call and audio state. The trigger type is fixed
 * at construction, and the evaluator is built from it once and returned unchanged by getEvaluator.
 * evaluate reads the source's on-call flag and the AudioManager mode, derives a telephony-call
 * flag and a VoIP-call flag from two sets of modes, then returns one of those three flags, or its
 * negation, according to the trigger type.
 */
package io.neun;

import android.media.AudioManager;

public final class AudioStateTrigger extends AbstractTrigger {

  public final AudioStateTriggerType triggerType;
  public final AudioStateSource stateSource;
  public final NetworkType evaluator;

  public AudioStateTrigger(AudioStateTriggerType triggerType, AudioStateSource stateSource) {
    super(stateSource);
    this.triggerType = triggerType;
    this.stateSource = stateSource;
    // Created once here, so a trigger keeps the same evaluator for its whole life.
    this.evaluator = triggerType.createEvaluator();
  }

  @Override public final NetworkType getEvaluator() {
    return evaluator;
  }

  @Override public final boolean evaluate(AudioStateEvent event) {

    boolean isOnCall = stateSource.isOnCall();

    int audioMode = stateSource.audioManager.getMode();
    // MODE_RINGTONE and MODE_CALL_SCREENING appear in both mode sets, so a ringing device makes
    // both AUDIO_ON_TELEPHONY_CALL and AUDIO_ON_VOIP_CALL fire.
    boolean isAudioModeTelephonyCallState = audioMode == AudioManager.MODE_RINGTONE ||
        audioMode == AudioManager.MODE_IN_CALL ||
        audioMode == AudioManager.MODE_CALL_SCREENING ||
        audioMode == AudioManager.MODE_CALL_REDIRECT;

    int audioModeInt = stateSource.audioManager.getMode();
    boolean isAudioModeVoipCallState = audioModeInt == AudioManager.MODE_RINGTONE ||
        audioModeInt == AudioManager.MODE_COMMUNICATION_REDIRECT ||
        audioModeInt == AudioManager.MODE_IN_COMMUNICATION ||
        audioModeInt == AudioManager.MODE_CALL_SCREENING;

    boolean  shouldExecute = false;
    // Each "on" type pairs with a "not on" type that returns the exact negation; any other type
    // throws IllegalTriggerStateException rather than returning false.
    switch (triggerType) {
      case AUDIO_ON_CALL:
        shouldExecute = isOnCall;
        break;
      case AUDIO_NOT_ON_CALL:
        shouldExecute = !isOnCall;
        break;
      case AUDIO_ON_TELEPHONY_CALL:
        shouldExecute = isAudioModeTelephonyCallState;
        break;
      case AUDIO_NOT_ON_TELEPHONY_CALL:
        shouldExecute = !isAudioModeTelephonyCallState;
        break;
      case AUDIO_ON_VOIP_CALL:
        shouldExecute = isAudioModeVoipCallState;
        break;
      case AUDIO_NOT_ON_VOIP_CALL:
        shouldExecute = !isAudioModeVoipCallState;
        break;
      default:
        throw new IllegalTriggerStateException();
    }

    // All three derived flags are logged whatever the type, which helps trace why a trigger did or
    // did not fire.
    Logger2.debug("AudioStateTrigger", "audioStateTriggerType: " + triggerType
        + " isAudioStateOnCall: "
        + isOnCall
        + ", isAudioStateOnTelephonyCall: "
        + isAudioModeTelephonyCallState
        + ", isAudioStateOnVoipCall: "
        + isAudioModeVoipCallState
        + ", shouldExecute: "
        +shouldExecute);

    return shouldExecute;
  }
}
