package com.ralvilin.net.transport.command;

/**
 * Kind of a command; the wire code is the one given to each constant.
 */
public enum CommandType {
   ClientRequest(0),
   ClientAsynchRequest(1),
   ServerResponse(2),
   ServerErrorResponse(3),
   ServerRequest(4),
   System(5);

   private final long code;

   CommandType(long code) {
      this.code = code;
   }

   public long serialize() {
      return code;
   }

   public static CommandType deSerialize(Long code) {
      for (CommandType type : values()) {
         if (type.code == code) {
            return type;
         }
      }
      throw new IllegalArgumentException("Unknown command type: " + code);
   }
}
