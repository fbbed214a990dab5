// Stand-in for the members of protobuf (as shaded in Tink) that app.core.WireFormatDecoder calls;
// the served package keeps them package-private. TODO(issue 6): plainest compiling form
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface C_2<E> extends List<E> {
}
