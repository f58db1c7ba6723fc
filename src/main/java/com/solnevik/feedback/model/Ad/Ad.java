/*
 * A Wire protocol buffer message for one clicked ad: the strings title (tag 1), imageUrl (2),
 * landUrl (3), itunesId (4) and platform (5). Absent fields stay null and are left off the wire.
 */
package com.solnevik.feedback.model.Ad;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

/**
 * Holds five optional strings, with Builder as the way to create or edit one and ADAPTER as the
 * way to turn one into protocol buffer bytes and back. encodedSize and encode walk the same fields
 * in tag order and skip any field that is null. decode sends each tag it reads into a Builder, and
 * build then makes the immutable message. Tags the switch does not know are kept as unknown fields
 * and written back after the known ones, so a decode followed by an encode keeps them. newBuilder
 * copies every field back into a Builder, so a message is edited by making a new one.
 */
public final class Ad extends Message<Ad, Ad.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Ad/Feedback's field annotation refers to this field by the string "…Ad#ADAPTER", so a rename
   * must be made there too.
   */
  public static final ProtoAdapter<Ad> ADAPTER = new ProtoAdapter_Ad();

  /**
   * A tag number is what identifies the field in encoded bytes, so changing one makes bytes
   * written earlier decode into the wrong field.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String title;

  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String imageUrl;

  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String landUrl;

  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String itunesId;

  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String platform;

  /**
   * Has no overload without unknownFields; callers that have none pass ByteString.EMPTY or go
   * through Builder.build.
   */
  public Ad(String title, String imageUrl, String landUrl, String itunesId, String platform, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.title = title;
    this.imageUrl = imageUrl;
    this.landUrl = landUrl;
    this.itunesId = itunesId;
    this.platform = platform;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.title = title;
    builder.imageUrl = imageUrl;
    builder.landUrl = landUrl;
    builder.itunesId = itunesId;
    builder.platform = platform;
    // Carries the unknown fields over, so a message rebuilt from this builder still re-encodes
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Length-delimited means that when an Ad sits inside another message it is written with a length
   * prefix, and that prefix comes from encodedSize.
   */
  private static final class ProtoAdapter_Ad extends ProtoAdapter<Ad> {
    ProtoAdapter_Ad() {
      super(FieldEncoding.LENGTH_DELIMITED, Ad.class);
    }

    @Override
    public int encodedSize(Ad value) {
      // Must add up to exactly what encode writes. For example, title "abc" costs 1 tag byte, 1
      // length byte and 3 bytes of text, so 5 bytes, and a null field costs 0.
      return (value.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.title) : 0)
          + (value.imageUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.imageUrl) : 0)
          + (value.landUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.landUrl) : 0)
          + (value.itunesId != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.itunesId) : 0)
          + (value.platform != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.platform) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Ad value) throws IOException {
      if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title);
      if (value.imageUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.imageUrl);
      if (value.landUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.landUrl);
      if (value.itunesId != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.itunesId);
      if (value.platform != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platform);
      // Unknown fields are written as raw bytes after the known ones, so their original position
      // in the message is not kept.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Ad decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token limits reading to this message's own bytes when it is nested, and endMessage
      // checks that the reader ended where it should.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the setter is called again, so the later value replaces the
          // earlier one.
          case 1: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.imageUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.landUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.itunesId(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.platform(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The wire type read from the tag tells the code how many bytes to consume, so the
            // unknown value can be stored and skipped.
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

  public static final class Builder extends Message.Builder<Ad, Builder> {
    public String title;
    public String imageUrl;
    public String landUrl;
    public String itunesId;
    public String platform;

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder imageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public Builder landUrl(String landUrl) {
      this.landUrl = landUrl;
      return this;
    }

    public Builder itunesId(String itunesId) {
      this.itunesId = itunesId;
      return this;
    }

    public Builder platform(String platform) {
      this.platform = platform;
      return this;
    }

    @Override
    public Ad build() {
      // Checks nothing, so an Ad with every field null builds and encodes to nothing except its
      // unknown fields.
      return new Ad(title, imageUrl, landUrl, itunesId, platform, super.buildUnknownFields());
    }
  }
}
