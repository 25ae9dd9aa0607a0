package io.neun;

import java.io.IOException;

public class LazyProtoHolder {
    public volatile boolean isParsed;

    public volatile ProtoMessage value;
    public ByteBuffer2 bytes;
    public ExtensionLookup extensionRegistry;

    /**
     * Double-checked lock: once value is set, the volatile read lets callers skip the lock. An
     * IOException sets value to the default instance, so callers never see null.
     */
    public void ensureParsed(ProtoMessage defaultInstance) {
        if (value != null) return;
        synchronized (this) {
            if (value != null) return;
            try {
                if (bytes != null) {
                    value = (ProtoMessage) defaultInstance.getParserForType().parseFrom(bytes, extensionRegistry);
                } else value = defaultInstance;
            } catch (IOException ignored) { value = defaultInstance; }
        }
    }

    /**
     * ensureParsed never sets isParsed, so after a lazy parse the size still comes from bytes.
     * Only replaceValue switches it to value.
     */
    public int getSerializedSize(){
        if (isParsed) {
            return value.getSerializedSize();
        } else return bytes.size();
    }

    public ProtoMessage getValueOrParse(ProtoMessage defaultInstance){
        this.ensureParsed(defaultInstance);
        return value;
    }

    /**
     * Clears bytes so the new value is used from then on. Returns the prior value, which may be
     * null.
     */
    public ProtoMessage replaceValue(ProtoMessage newValue){
        ProtoMessage old = value;
        value = newValue;
        bytes = null;
        isParsed = true;
        return old;
    }
}
