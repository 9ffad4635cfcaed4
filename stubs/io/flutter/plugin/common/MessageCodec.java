// Stand-in for Flutter's MessageCodec (io.flutter.plugin.common); nothing here encodes.
package io.flutter.plugin.common;

public interface MessageCodec<T> {}
