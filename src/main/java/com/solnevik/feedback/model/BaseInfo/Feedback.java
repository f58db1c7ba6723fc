/*
 * A Wire protocol buffer message with the app's and device's base info, the body of the
 * "baseInfos" registration: the session id (tag 1; "" before the first registration), the device
 * id (2), the package name (3), the app version (4), the platform (5), the OS version (6) and the
 * device model (7). Unlike the other messages, id is not final: the reporter puts the stored
 * session id into it before each registration. Messages are Serializable, so it travels in a
 * Bundle to the report service.
 */
package com.solnevik.feedback.model.BaseInfo;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

/**
 * Holds seven optional strings that are sent together as one record. encodedSize and encode go
 * through the fields in tag order and leave out any that are null, and both then add the unknown
 * fields. decode puts each known tag into a Builder and stores any other tag as an unknown field,
 * so those survive being re-encoded. build checks nothing, so any mix of fields, including none at
 * all, gives a valid message. id is the one field that is not final: a holder can assign it after
 * construction, and anything encoded or built from the message after that uses the new value.
 */
public final class Feedback extends Message<Feedback, Feedback.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

  /**
   * Not final, so assigning it changes what the next encode writes and what newBuilder copies.
   * Bytes encoded before the assignment keep the old value.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public String id;

  /**
   * Like every field except id, this is fixed at construction, and null means the field is left
   * out of the bytes.
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String deviceId;

  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String packageName;

  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String appVersion;

  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String platform;

  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String osVersion;

  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String model;

  /**
   * Stores its arguments as given, without null or format checks.
   */
  public Feedback(String id, String deviceId, String packageName, String appVersion, String platform,
      String osVersion, String model, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.deviceId = deviceId;
    this.packageName = packageName;
    this.appVersion = appVersion;
    this.platform = platform;
    this.osVersion = osVersion;
    this.model = model;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copies id as it stands when newBuilder is called, so a later assignment to this message does
    // not reach the builder.
    builder.id = id;
    builder.deviceId = deviceId;
    builder.packageName = packageName;
    builder.appVersion = appVersion;
    builder.platform = platform;
    builder.osVersion = osVersion;
    builder.model = model;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
    ProtoAdapter_Feedback() {
      super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
    }

    @Override
    public int encodedSize(Feedback value) {
      // Must match encode field by field. For example, deviceId "d1" costs 1+1+2 = 4 bytes, and
      // each null field costs 0.
      return (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0)
          + (value.deviceId != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.deviceId) : 0)
          + (value.packageName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName) : 0)
          + (value.appVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.appVersion) : 0)
          + (value.platform != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.platform) : 0)
          + (value.osVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.osVersion) : 0)
          + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.model) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Feedback value) throws IOException {
      // Only non-null fields are written, always in tag order, so encodedSize and encode have to
      // skip the same fields.
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      if (value.deviceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.deviceId);
      if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
      if (value.appVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appVersion);
      if (value.platform != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platform);
      if (value.osVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.osVersion);
      if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.model);
      // Unknown fields read by decode are written back unchanged after the seven known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Feedback decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the later value replaces the earlier one in the builder.
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.deviceId(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.appVersion(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.platform(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.osVersion(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.model(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Tags the switch does not handle are kept with their wire type, so a decode followed
            // by an encode does not lose them.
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
    public String id;
    public String deviceId;
    public String packageName;
    public String appVersion;
    public String platform;
    public String osVersion;
    public String model;

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder deviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public Builder appVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder platform(String platform) {
      this.platform = platform;
      return this;
    }

    public Builder osVersion(String osVersion) {
      this.osVersion = osVersion;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    @Override
    public Feedback build() {
      // Checks nothing, so decoding bytes that contain no known tags gives a message with all
      // seven fields null.
      return new Feedback(id, deviceId, packageName, appVersion, platform, osVersion, model, super.buildUnknownFields());
    }
  }
}
