/*
 * Value object for a service state snapshot: an int state plus four Integer fields, any of which
 * may be null. equals and hashCode both cover all five fields and treat null safely, so two
 * snapshots can be compared to detect a change or used as map keys. The fields are public and
 * mutable, so an instance must not be changed while it is stored in a hash-based collection.
 */
package io.neun;

public final class InternalServiceState
{
    public int state;
    public Integer nrStatus;
    public Integer nrBearer;
    public Integer nrState;
    public Integer nrFrequencyRange;
    
    public InternalServiceState(final int state, final Integer nrStatus, final Integer nrBearer, final Integer nrState, final Integer nrFrequencyRange) {
        this.state = state;
        this.nrStatus = nrStatus;
        this.nrBearer = nrBearer;
        this.nrState = nrState;
        this.nrFrequencyRange = nrFrequencyRange;
    }
    
    /**
     * Each Integer pair matches when both are null or both are equal. For example, state 2 with
     * nrStatus null equals another state 2 with nrStatus null, but not one with nrStatus 0. Fields
     * are checked in the order state, nrStatus, nrState, nrFrequencyRange, then nrBearer, and the
     * first mismatch returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || InternalServiceState.class != o.getClass()) {
            return false;
        }
        final InternalServiceState internalServiceState = (InternalServiceState)o;
        if (this.state != internalServiceState.state) {
            return false;
        }
        final Integer nrStatus = this.nrStatus;
        // Each labelled block works as an if-else chain: breaking out means the pair matches, and
        // falling through to return false means it differs.
        Label_0105: {
            if (nrStatus != null) {
                if (nrStatus.equals(internalServiceState.nrStatus)) {
                    break Label_0105;
                }
            }
            else if (internalServiceState.nrStatus == null) {
                break Label_0105;
            }
            return false;
        }
        final Integer nrState = this.nrState;
        Label_0139: {
            if (nrState != null) {
                if (nrState.equals(internalServiceState.nrState)) {
                    break Label_0139;
                }
            }
            else if (internalServiceState.nrState == null) {
                break Label_0139;
            }
            return false;
        }
        final Integer nrFrequencyRange = this.nrFrequencyRange;
        Label_0173: {
            if (nrFrequencyRange != null) {
                if (nrFrequencyRange.equals(internalServiceState.nrFrequencyRange)) {
                    break Label_0173;
                }
            }
            else if (internalServiceState.nrFrequencyRange == null) {
                break Label_0173;
            }
            return false;
        }
        final Integer nrBearer = this.nrBearer;
        final Integer nrBearer2 = internalServiceState.nrBearer;
        if (nrBearer != null) {
            if (!nrBearer.equals(nrBearer2)) {
                return false;
            }
        }
        else if (nrBearer2 != null) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        final int state = this.state;
        final Integer nrStatus = this.nrStatus;
        int nrFrequencyRangeHash = 0;
        int nrStatusHash;
        if (nrStatus != null) {
            nrStatusHash = nrStatus.hashCode();
        }
        else {
            nrStatusHash = 0;
        }
        final Integer nrBearer = this.nrBearer;
        int nrBearerHash;
        if (nrBearer != null) {
            nrBearerHash = nrBearer.hashCode();
        }
        else {
            nrBearerHash = 0;
        }
        final Integer nrState = this.nrState;
        int nrStateHash;
        if (nrState != null) {
            nrStateHash = nrState.hashCode();
        }
        else {
            nrStateHash = 0;
        }
        final Integer nrFrequencyRange = this.nrFrequencyRange;
        if (nrFrequencyRange != null) {
            nrFrequencyRangeHash = nrFrequencyRange.hashCode();
        }
        return (((state * 31 + nrStatusHash) * 31 + nrBearerHash) * 31 + nrStateHash) * 31 + nrFrequencyRangeHash;
    }
    
    @Override
    public String toString() {
        return "InternalServiceState{state=" + this.state + ", nrStatus=" + this.nrStatus + ", nrBearer=" + this.nrBearer + ", nrState=" + this.nrState + ", nrFrequencyRange=" + this.nrFrequencyRange + '}';
    }
}
