package com.jalvedex.social;

public final class PPYSocialChallengeRecord {
  private final int challengeDefinitionID;
  private final int receiverUserID;
  private final String message;
  private final int payloadType;
  private final String payload;
  private final byte[] payloadBinary;
  
  private PPYSocialChallengeRecord(int definitionID, int receiverUID, String message, int type, String payload,
      byte[] payloadBinary) {
    this.challengeDefinitionID = definitionID;
    this.receiverUserID = receiverUID;
    this.message = message;
    this.payloadType = type;
    this.payload = payload;
    this.payloadBinary = payloadBinary;
  }
  
  public PPYSocialChallengeRecord(int definitionID, int receiverUID, String message, String payload) {
    this(definitionID, receiverUID, message, 0, payload, null);
  }
  
  public PPYSocialChallengeRecord(int definitionID, int receiverUID, String message, byte[] payload) {
    this(definitionID, receiverUID, message, 1, null, payload);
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
