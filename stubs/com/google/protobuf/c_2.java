// Stands in for the obfuscated protobuf runtime's AbstractParser ("c").
package com.google.protobuf;

import java.io.IOException;

public abstract class c_2<M> implements ah<M> {
    @Override
    public M e(byte[] data) throws u {
        try {
            g input = g.c(data);
            M message = b(input, p.EMPTY);
            input.in.checkLastTagWas(0);
            return message;
        } catch (u e) {
            throw e;
        } catch (IOException e) {
            throw new u(e);
        }
    }
}
