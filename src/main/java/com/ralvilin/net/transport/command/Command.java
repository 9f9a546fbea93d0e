/*
 * Immutable carrier for one command: its type, its two optional ids and its payload. Fields are
 * set once in the constructor and only read after that.
 */
package com.ralvilin.net.transport.command;

/**
 * One command on the wire: type, request id, command id and payload.
 */
public class Command {

   private final CommandType type;
   /**
    * Boxed Long, so either id may be null; toString then prints "null".
    */
   private final Long requestId;
   private final Long commandId;
   private final Object data;

   public Command(CommandType type, Long requestId, Long commandId, Object data) {
      this.type = type;
      this.requestId = requestId;
      this.commandId = commandId;
      this.data = data;
   }

   public CommandType getType() {
      return type;
   }

   public Long getRequestId() {
      return requestId;
   }

   public Long getCommandId() {
      return commandId;
   }

   public Object getData() {
      return data;
   }

   @Override
   public String toString() {
      // The payload is printed through its own toString, e.g. "Command{ServerResponse, rid=7,
      // cid=null, data=...}".
      return "Command{" + type + ", rid=" + requestId + ", cid=" + commandId + ", data=" + data + '}';
   }
}
