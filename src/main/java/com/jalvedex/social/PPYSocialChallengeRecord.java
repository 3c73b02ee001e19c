/*
 * Immutable challenge message sent to one receiver under a challenge definition, carrying either a
 * text payload or a binary one. The text constructor leaves payloadType at its default of 0. The
 * byte-array constructor chains to it with a null string and then sets the type to 1, so readers
 * check getPayloadType before choosing getPayload or getPayloadBinary.
 */
package com.jalvedex.social;

public final class PPYSocialChallengeRecord {
  private final int challengeDefinitionID;
  private final int receiverUserID;
  private final String message;
  private final String payload;
  private int payloadType;
  private byte[] payloadBinary;

  public PPYSocialChallengeRecord(int definitionID, int receiverUID, String message, String payload) {
    this.challengeDefinitionID = definitionID;
    this.receiverUserID = receiverUID;
    this.message = message;
    this.payload = payload;
  }

  public PPYSocialChallengeRecord(int definitionID, int receiverUID, String message, byte[] payload) {
    // The cast selects the String overload; a bare null literal would be ambiguous between the two
    // constructors.
    this(definitionID, receiverUID, message, (String) null);
    this.payloadType = 1;
    this.payloadBinary = payload;
  }

  public final int getChallengeDefinitionID() {
    return this.challengeDefinitionID;
  }

  public final int getReceiverUserID() {
    return this.receiverUserID;
  }

  public final String getMessage() {
    return this.message;
  }

  public final int getPayloadType() {
    return this.payloadType;
  }

  public final String getPayload() {
    return this.payload;
  }

  public final byte[] getPayloadBinary() {
    return this.payloadBinary;
  }
}
