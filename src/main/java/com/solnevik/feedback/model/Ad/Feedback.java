/*
 * A Wire protocol buffer message that pairs the required session id bsifId (tag 1) with the
 * clicked ads (tag 2, repeated Ad), the body of the "ads" report.
 */
package com.solnevik.feedback.model.Ad;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Holds a required id and a list of Ad messages. ADAPTER writes the id and then writes each Ad as
 * its own length-prefixed tag-2 field using Ad.ADAPTER. decode collects those fields into the
 * Builder's list in the order they arrive. Builder.build refuses to make a message without bsifId,
 * and that check is also what makes decode fail on bytes that lack tag 1.
 */
public final class Feedback extends Message<Feedback, Feedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

  /**
   * Required: encode writes it without a null check, so the non-null check in build is what
   * protects encode.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED)
  public final String bsifId;

  @WireField(tag = 2, adapter = "com.solnevik.feedback.model.Ad.Ad#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Ad> ads;

  /**
   * For callers that have no unknown fields to carry over.
   */
  public Feedback(String bsifId, List<Ad> ads) {
    this(bsifId, ads, ByteString.EMPTY);
  }

  public Feedback(String bsifId, List<Ad> ads, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bsifId = bsifId;
    // The message keeps an unmodifiable copy, so later changes to the caller's list do not reach
    // it.
    this.ads = Internal.immutableCopyOf("ads", ads);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bsifId = bsifId;
    // The builder gets a mutable copy, so ads can be added without touching this message.
    builder.ads = Internal.copyOf("ads", ads);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
    ProtoAdapter_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
    }

    @Override
    public int encodedSize(Feedback value) {
      // Sums one tag-and-length-prefixed entry per Ad; an empty list adds 0 bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.bsifId)
          + Ad.ADAPTER.asRepeated().encodedSizeWithTag(2, value.ads)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Feedback value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bsifId);
      Ad.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.ads);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.bsifId(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 field holds exactly one Ad, appended in the order it was read.
          case 2: builder.ads.add(Ad.ADAPTER.decode(reader)); break;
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
  }

  public static final class Builder extends Message.Builder<Feedback, Builder> {
    public String bsifId;

    /**
     * There is no setter for this list, so callers add to it directly.
     */
    public List<Ad> ads = Internal.newMutableList();

    public Builder bsifId(String bsifId) {
      this.bsifId = bsifId;
      return this;
    }

    @Override
    public Feedback build() {
      // Also the failure point for decoded bytes that carry no tag 1.
      if (bsifId == null) {
        throw Internal.missingRequiredFields(bsifId, "bsifId");
      }
      return new Feedback(bsifId, ads, super.buildUnknownFields());
    }
  }
}
