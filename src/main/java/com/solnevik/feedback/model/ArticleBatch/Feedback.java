/*
 * A Wire protocol buffer message, the body of the "articlesBatch" report: the required session id
 * bsifId (tag 1) and the click count of each article category (tag 2, map<string, int32>).
 */
package com.solnevik.feedback.model.ArticleBatch;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

/**
 * Holds a required id and a map from string to int count. A single shared map adapter handles tag
 * 2 for both directions. encode writes the id and then each map entry as its own tag-2 field.
 * decode reads one entry from each tag-2 field and merges it into the builder's map. Builder.build
 * checks that bsifId is set, so decoding bytes without tag 1 fails there.
 */
public final class Feedback extends Message<Feedback, Feedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

  /**
   * Made once and used by encodedSize, encode and decode. Each map entry becomes its own small
   * message, with the key under tag 1 and the value under tag 2.
   */
  private static final ProtoAdapter<Map<String, Integer>> STAT_ADAPTER =
      ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.INT32);

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED)
  public final String bsifId;

  /**
   * keyAdapter and adapter name the key and value types, and they must match the types
   * STAT_ADAPTER uses.
   */
  @WireField(tag = 2, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Map<String, Integer> stat;

  public Feedback(String bsifId, Map<String, Integer> stat) {
    this(bsifId, stat, ByteString.EMPTY);
  }

  public Feedback(String bsifId, Map<String, Integer> stat, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bsifId = bsifId;
    // Stored as an unmodifiable copy, so later changes to the caller's map do not reach the
    // message.
    this.stat = Internal.immutableCopyOf("stat", stat);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bsifId = bsifId;
    // A mutable copy, so entries can be put into the builder without touching this message.
    builder.stat = Internal.copyOf("stat", stat);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
    ProtoAdapter_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
    }

    @Override
    public int encodedSize(Feedback value) {
      // An empty map adds 0 bytes. Each entry adds its own tag and length prefix, so a map with
      // two keys adds two such entries.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.bsifId)
          + STAT_ADAPTER.encodedSizeWithTag(2, value.stat)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Feedback value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bsifId);
      // Map entries are written in the map's iteration order; the wire format does not give them
      // any order of its own.
      STAT_ADAPTER.encodeWithTag(writer, 2, value.stat);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.bsifId(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 field holds a single entry. If a key repeats, for example "news"=3 followed
          // later by "news"=5, putAll leaves 5.
          case 2: builder.stat.putAll(STAT_ADAPTER.decode(reader)); break;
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
     * There is no setter for this map, so callers put entries into it directly.
     */
    public Map<String, Integer> stat = Internal.newMutableMap();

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
      return new Feedback(bsifId, stat, super.buildUnknownFields());
    }
  }
}
