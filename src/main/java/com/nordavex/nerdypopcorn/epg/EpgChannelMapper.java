/*
 * Single-argument callback whose constructor-fixed selector picks the action: 0 and 1 look up a
 * channel entry or list for a String key, and any other value transforms an EpgChannel.
 */
package com.nordavex.nerdypopcorn.epg;

import jb.c_2;

public final class EpgChannelMapper implements c_2 {
    public final int selector;

    public EpgChannelMapper(int i) {
        this.selector = i;
    }

    @Override // jb.c_2
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return XmlTvEpgParser.MutableChannel.entryForKey((String) obj);
            case 1:
                return XmlTvEpgParser.MutableChannel.listForKey((String) obj);
            default:
                return EpgChannelFunctions.transformChannel((EpgChannel) obj);
        }
    }
}
