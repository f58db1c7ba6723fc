/*
 * Defines an immutable Wire protocol buffer message with two required fields: a string id under
 * tag 1 and an int32 count under tag 2. Instances come from Builder.build, which rejects missing
 * fields, or from ADAPTER.decode, which reads tags into a Builder and then builds. ADAPTER.encode
 * writes both fields and then any unknown fields kept from decoding, so unrecognised data survives
 * a decode and re-encode round trip.
 */
package com.solnevik.feedback.model.Card;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Card extends Message<Card, Card.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared adapter passed to the constructor's super call and used by containing messages to size,
   * encode and decode Card values.
   */
  public static final ProtoAdapter<Card> ADAPTER = new ProtoAdapter_Card();

  public static final String DEFAULT_ID = "";

  public static final Integer DEFAULT_COUNT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer count;

  public Card(String id, Integer count) {
    this(id, count, ByteString.EMPTY);
  }

  /**
   * Keeps unknownFields so that tags this class does not recognise are written back out unchanged
   * by encode.
   */
  public Card(String id, Integer count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.count = count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.count = count;
    // Carrying the unknown fields over means a modified copy built from this builder still
    // re-encodes the extra data.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Card)) return false;
    Card o = (Card) other;
    return unknownFields().equals(o.unknownFields())
        && id.equals(o.id)
        && count.equals(o.count);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited field and treats 0 as not yet computed, so a hash that
    // really comes out as 0 is recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + id.hashCode();
      result = result * 37 + count.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", id=").append(id);
    builder.append(", count=").append(count);
    // Each field is prefixed with ", ", so replacing the first two characters adds the header: id
    // "a" and count 3 give ", id=a, count=3" and then "Card{id=a, count=3}".
    return builder.replace(0, 2, "Card{").append('}').toString();
  }

  private static final class ProtoAdapter_Card extends ProtoAdapter<Card> {
    public ProtoAdapter_Card() {
      super(FieldEncoding.LENGTH_DELIMITED, Card.class);
    }

    @Override
    public int encodedSize(Card value) {
      // The size must match exactly what encode writes: each field's tag plus its value, plus the
      // raw unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.count)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Card value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.count);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Card decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; if a tag appears twice, the later
      // value overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.count(ProtoAdapter.INT32.decode(reader)); break;
          // Unknown tags are decoded raw by their wire encoding and kept rather than skipped, so
          // encode writes them out again.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Card redact(Card value) {
      // Only the unknown fields are dropped; id and count are copied through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Card, Builder> {
    public String id;

    public Integer count;

    public Builder() {
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder count(Integer count) {
      this.count = count;
      return this;
    }

    @Override
    public Card build() {
      // Both fields are required, so decoding bytes that lack either tag fails here with an
      // exception naming the missing fields.
      if (id == null
          || count == null) {
        throw Internal.missingRequiredFields(id, "id",
            count, "count");
      }
      return new Card(id, count, super.buildUnknownFields());
    }
  }
}
