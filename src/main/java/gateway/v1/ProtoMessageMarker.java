/*
 * Declares no members of its own; it only extends protobuf-lite's MessageLiteOrBuilder for
 * implementing types.
 */
package gateway.v1;

public interface ProtoMessageMarker extends com.google.protobuf.MessageLiteOrBuilder {
}
