/*
 * A Wire protocol buffer message for one article event: its id (tag 1), its categories (tag 2,
 * repeated string) and the seconds spent on it (tag 3, int32; 0 for shows, hates and shares).
 */
package com.solnevik.feedback.model.Article;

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
 * Holds a required id, a list of category strings and an optional int count. Builder and ADAPTER
 * work together the same way as in the other messages. encode writes the id without a null check,
 * writes each category as its own tag-2 field, and leaves out the count when it is null. decode
 * appends every tag-2 value to the builder's list, and build throws when no id was set, so
 * decoding bytes without tag 1 fails.
 */
public final class Article extends Message<Article, Article.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Article> ADAPTER = new ProtoAdapter_Article();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED)
  public final String id;

  /**
   * Each string is written as its own tag-2 field, and the original order is kept.
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
  public final List<String> cate;

  /**
   * An Integer rather than an int, so that null can mean "absent" and the field can be left out of
   * the bytes.
   */
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer staySeconds;

  public Article(String id, List<String> cate, Integer staySeconds, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.cate = Internal.immutableCopyOf("cate", cate);
    this.staySeconds = staySeconds;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.cate = Internal.copyOf("cate", cate);
    builder.staySeconds = staySeconds;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  private static final class ProtoAdapter_Article extends ProtoAdapter<Article> {
    ProtoAdapter_Article() {
      super(FieldEncoding.LENGTH_DELIMITED, Article.class);
    }

    @Override
    public int encodedSize(Article value) {
      // Example: id "a1" gives 1+1+2 = 4 bytes, cate ["x"] gives 1+1+1 = 3, and staySeconds 30
      // gives 1 tag byte plus a 1-byte varint = 2, so 9 bytes in all.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.cate)
          + (value.staySeconds != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.staySeconds) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Article value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.cate);
      // INT32 is written as a varint, so a negative value takes 10 bytes on the wire.
      if (value.staySeconds != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.staySeconds);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Article decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          // A repeated tag adds to the list; it does not replace what is already there.
          case 2: builder.cate.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.staySeconds(ProtoAdapter.INT32.decode(reader)); break;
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

  public static final class Builder extends Message.Builder<Article, Builder> {
    public String id;

    public List<String> cate = Internal.newMutableList();

    public Integer staySeconds;

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder cate(List<String> cate) {
      // Rejects a list that contains null. The builder then keeps this very list, and build copies
      // it.
      Internal.checkElementsNotNull(cate);
      this.cate = cate;
      return this;
    }

    public Builder staySeconds(Integer staySeconds) {
      this.staySeconds = staySeconds;
      return this;
    }

    @Override
    public Article build() {
      // Also the failure point for decoded bytes that carry no tag 1.
      if (id == null) {
        throw Internal.missingRequiredFields(id, "id");
      }
      return new Article(id, cate, staySeconds, super.buildUnknownFields());
    }
  }
}
