// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private.
package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;

public class C_2<E> extends ArrayList<E> {
}
