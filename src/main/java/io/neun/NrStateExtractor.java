/*
 * Fills four nullable NR fields from a ServiceState and serializes them to JSON. extractNrState
 * takes the state from stateMapper, falling back to the fallback mapper when the value is null or
 * negative. The bearer always comes from stateMapper. The frequency range comes from the fallback
 * when the config flag allows it, and the experimental state only from the fallback. toJson only
 * reads the fields, so it reports whatever the last extractNrState call left.
 */
package io.neun;

import android.telephony.ServiceState;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public final class NrStateExtractor implements ServiceStateExtractor
{
    public NrStateMapper stateMapper;
    public NrConfig config;
    public NrFallbackMapper fallbackMapper;

    // State fields
    public Integer nrState;
    /**
     * All four stay null until extractNrState runs, and any of them may still be null afterward.
     */
    public Integer experimentalNrState;
    public Integer nrBearer;
    public Integer nrFrequencyRange;


    /**
     * Constructor for NR state extractor
     *
     * @param stateMapper NR state mapper for direct mappings
     * @param config NR config for feature flags
     * @param fallbackMapper Optional fallback mapper, can be null
     */
    public NrStateExtractor(
            NrStateMapper stateMapper,
            NrConfig config,
            @Nullable NrFallbackMapper fallbackMapper
    ) {
        this.stateMapper = stateMapper;
        this.config = config;
        this.fallbackMapper = fallbackMapper;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // Android's JSONObject.put removes the key for a null value, so unset fields are left
            // out rather than written as null.
            json.put("nrState", this.nrState);
            json.put("experimentalNrState", this.experimentalNrState);
            json.put("nrBearer", this.nrBearer);
            json.put("nrFrequencyRange", this.nrFrequencyRange);

        } catch (JSONException e) {
            Logger3.logException("NrStateExtractor", e);
        }
        return json;
    }

    public void extractNrState(ServiceState serviceState, String serviceStateString) {
        Integer nrState = stateMapper.mapNrState(serviceState, serviceStateString);

        // Use the fallback mapper if the mapped value is invalid and a fallback mapper is available
        if (!isValidValue(nrState) && !Objects.isNull(this.fallbackMapper)) {
            // The fallback is cast to NrFallbackMapperImpl here and at every other fallback call,
            // so another NrFallbackMapper implementation throws ClassCastException.
            nrState = ((NrFallbackMapperImpl) this.fallbackMapper).getNrState(serviceState);
        }
        this.nrState = nrState;
        // A null serviceState gives a null bearer. Otherwise the value is parsed from the object's
        // string form.
        this.nrBearer = serviceState == null ? null : stateMapper.extractValue(serviceState.toString(), NrStateMapper.NR_BEARER);

        if (config.isFallbackFrequencyRangeEnabled() &&
                !Objects.isNull(this.fallbackMapper)) {
            this.nrFrequencyRange = ((NrFallbackMapperImpl) this.fallbackMapper).getNrFrequencyRange(serviceState);
        } else {
            this.nrFrequencyRange = serviceState == null ? null : stateMapper.extractValue(serviceState.toString(), NrStateMapper.NR_FREQUENCY_RANGE);
        }

        if (!Objects.isNull(this.fallbackMapper)) {
            this.experimentalNrState = ((NrFallbackMapperImpl) this.fallbackMapper).getExperimentalNrState(serviceState);
        } else {
            // Explicitly set to null so that a value from an earlier call, made while a fallback
            // was set, does not remain.
            this.experimentalNrState = null;
        }
    }

    /**
     * Validate mapped value is within expected range
     */
    public boolean isValidValue(Integer value) {
        // For example, -1 is invalid and triggers the fallback, while 0 is valid and is kept.
        return !Objects.isNull(value) &&
                value >= 0;
    }
}
