/*
 * A Wire protocol buffer message, the body of the "articles" report: the required session id
 * bsifId (tag 1) and four repeated Article lists: clicks with their reading time (tag 2), shows
 * (3), hates (4) and shares (5).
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
 * Holds a required id and four lists of Article messages. All four lists are encoded by the same
 * repeated adapter and differ only in their tag numbers 2 to 5. encode writes the id and then
 * every element of each list in turn, and encodedSize has to add up the same pieces so that the
 * length prefix is correct when this message is nested. decode sends each element to the list
 * named by its tag, so the order of the tags in the bytes does not matter. Builder.build checks
 * that bsifId is set, and that check is also what makes decode fail on bytes without tag 1.
 */
public final class Feedback extends Message<Feedback, Feedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

  /**
   * Required: encode writes it without a null check, so it depends on the check in build.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED)
  public final String bsifId;

  /**
   * Each list keeps its elements in the order they were added or decoded.
   */
  @WireField(tag = 2, adapter = "com.solnevik.feedback.model.Article.Article#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Article> clicks;

  @WireField(tag = 3, adapter = "com.solnevik.feedback.model.Article.Article#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Article> shows;

  @WireField(tag = 4, adapter = "com.solnevik.feedback.model.Article.Article#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Article> hates;

  @WireField(tag = 5, adapter = "com.solnevik.feedback.model.Article.Article#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Article> shares;

  public Feedback(String bsifId, List<Article> clicks, List<Article> shows, List<Article> hates, List<Article> shares, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bsifId = bsifId;
    // Every list is stored as an unmodifiable copy, so later changes to a builder's list do not
    // reach the message.
    this.clicks = Internal.immutableCopyOf("clicks", clicks);
    this.shows = Internal.immutableCopyOf("shows", shows);
    this.hates = Internal.immutableCopyOf("hates", hates);
    this.shares = Internal.immutableCopyOf("shares", shares);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bsifId = bsifId;
    // Mutable copies, so the builder can be changed without touching this message.
    builder.clicks = Internal.copyOf("clicks", clicks);
    builder.shows = Internal.copyOf("shows", shows);
    builder.hates = Internal.copyOf("hates", hates);
    builder.shares = Internal.copyOf("shares", shares);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
    ProtoAdapter_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
    }

    @Override
    public int encodedSize(Feedback value) {
      // A single repeated adapter serves all four lists; only the tag passed to it changes.
      ProtoAdapter<List<Article>> list = Article.ADAPTER.asRepeated();
      // Each empty list adds 0 bytes, so a message with only bsifId costs just that string's tag,
      // length and text.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.bsifId)
          + list.encodedSizeWithTag(2, value.clicks)
          + list.encodedSizeWithTag(3, value.shows)
          + list.encodedSizeWithTag(4, value.hates)
          + list.encodedSizeWithTag(5, value.shares)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Feedback value) throws IOException {
      ProtoAdapter<List<Article>> list = Article.ADAPTER.asRepeated();
      // Fields are written in tag order 1 to 5, and unknown fields go last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bsifId);
      list.encodeWithTag(writer, 2, value.clicks);
      list.encodeWithTag(writer, 3, value.shows);
      list.encodeWithTag(writer, 4, value.hates);
      list.encodeWithTag(writer, 5, value.shares);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.bsifId(ProtoAdapter.STRING.decode(reader)); break;
          // The tag decides which list gets the decoded Article; a tag-3 entry, for example, goes
          // to shows.
          case 2: builder.clicks.add(Article.ADAPTER.decode(reader)); break;
          case 3: builder.shows.add(Article.ADAPTER.decode(reader)); break;
          case 4: builder.hates.add(Article.ADAPTER.decode(reader)); break;
          case 5: builder.shares.add(Article.ADAPTER.decode(reader)); break;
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
     * The four lists start out empty and are either added to directly or replaced by the setters
     * below.
     */
    public List<Article> clicks = Internal.newMutableList();
    public List<Article> shows = Internal.newMutableList();
    public List<Article> hates = Internal.newMutableList();
    public List<Article> shares = Internal.newMutableList();

    public Builder bsifId(String bsifId) {
      this.bsifId = bsifId;
      return this;
    }

    public Builder clicks(List<Article> clicks) {
      // Rejects a list that contains null. The builder then keeps the caller's own list, so adding
      // to builder.clicks afterwards also changes that list until build makes its copy.
      Internal.checkElementsNotNull(clicks);
      this.clicks = clicks;
      return this;
    }

    public Builder shows(List<Article> shows) {
      Internal.checkElementsNotNull(shows);
      this.shows = shows;
      return this;
    }

    public Builder hates(List<Article> hates) {
      Internal.checkElementsNotNull(hates);
      this.hates = hates;
      return this;
    }

    public Builder shares(List<Article> shares) {
      Internal.checkElementsNotNull(shares);
      this.shares = shares;
      return this;
    }

    @Override
    public Feedback build() {
      // Also the failure point for decoded bytes that carry no tag 1.
      if (bsifId == null) {
        throw Internal.missingRequiredFields(bsifId, "bsifId");
      }
      return new Feedback(bsifId, clicks, shows, hates, shares, super.buildUnknownFields());
    }
  }
}
