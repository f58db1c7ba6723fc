/*
 * Defines an immutable Wire protocol buffer message that pairs a required string bsifId under tag
 * 1 with a repeated list of Card messages under tag 2. Its adapter writes bsifId, then each card
 * as its own length-delimited tag-2 entry through Card.ADAPTER, then any preserved unknown fields.
 * Decoding appends cards one entry at a time to the builder's list and hands each entry to
 * Card.ADAPTER. The builder owns a mutable list, while the built message holds an immutable copy.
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
import java.util.List;

import okio.ByteString;

/**
 * 反馈数据
 */
public final class Feedback extends Message<Feedback, Feedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

  public static final String DEFAULT_BSIFID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String bsifId;

  @WireField(
      tag = 2,
      adapter = "Wnl.Feedback.Formals.Card.Card#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Card> cards;

  public Feedback(String bsifId, List<Card> cards) {
    this(bsifId, cards, ByteString.EMPTY);
  }

  public Feedback(String bsifId, List<Card> cards, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bsifId = bsifId;
    // The stored list is an immutable copy, so later changes to the caller's list or to a
    // builder's list never alter this message.
    this.cards = Internal.immutableCopyOf("cards", cards);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bsifId = bsifId;
    // A mutable copy lets the builder add or remove cards without touching this message's list.
    builder.cards = Internal.copyOf("cards", cards);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Feedback)) return false;
    Feedback o = (Feedback) other;
    return unknownFields().equals(o.unknownFields())
        && bsifId.equals(o.bsifId)
        && cards.equals(o.cards);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + bsifId.hashCode();
      result = result * 37 + cards.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", bsifId=").append(bsifId);
    // bsifId is always appended first, so the leading ", " replaced below always exists; an empty
    // card list is left out, giving for example "Feedback{bsifId=x}".
    if (!cards.isEmpty()) builder.append(", cards=").append(cards);
    return builder.replace(0, 2, "Feedback{").append('}').toString();
  }

  private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
    public ProtoAdapter_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
    }

    @Override
    public int encodedSize(Feedback value) {
      // The repeated adapter counts a tag and a length prefix for every card, so an empty list
      // adds zero bytes and tag 2 is simply absent on the wire.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.bsifId)
          + Card.ADAPTER.asRepeated().encodedSizeWithTag(2, value.cards)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Feedback value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bsifId);
      Card.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.cards);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.bsifId(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 entry holds one card and is appended in arrival order; a card missing id or
          // count makes Card's build throw, which fails the whole decode.
          case 2: builder.cards.add(Card.ADAPTER.decode(reader)); break;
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
    public Feedback redact(Feedback value) {
      Builder builder = value.newBuilder();
      // Redacts each card in place through Card.ADAPTER, which for Card only strips its unknown
      // fields.
      Internal.redactElements(builder.cards, Card.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Feedback, Builder> {
    public String bsifId;

    public List<Card> cards;

    public Builder() {
      // Starts with an empty mutable list so decode can append cards without a null check.
      cards = Internal.newMutableList();
    }

    public Builder bsifId(String bsifId) {
      this.bsifId = bsifId;
      return this;
    }

    /**
     * Rejects null elements up front but keeps the passed list itself, so the caller's list stays
     * shared until build copies it.
     */
    public Builder cards(List<Card> cards) {
      Internal.checkElementsNotNull(cards);
      this.cards = cards;
      return this;
    }

    @Override
    public Feedback build() {
      // Only bsifId is checked, because an empty card list is a valid value for a repeated field.
      if (bsifId == null) {
        throw Internal.missingRequiredFields(bsifId, "bsifId");
      }
      return new Feedback(bsifId, cards, super.buildUnknownFields());
    }
  }
}
