/*
 * A RuntimeException whose every constructor passes the new instance to ExceptionLogger.log, so it
 * is logged as soon as it is created, even if it is never thrown.
 */
package me.ObsaZo.Bedwars.Language;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

public class MessageRuntimeException extends RuntimeException{
	
	public MessageRuntimeException() {
		ExceptionLogger.log(this);
	}

	public MessageRuntimeException(String message) {
		super(message);
		ExceptionLogger.log(this);
	}

	public MessageRuntimeException(String message, Throwable cause) {
		super(message, cause);
		ExceptionLogger.log(this);
	}
	
	public MessageRuntimeException(Throwable cause) {
		super(cause);
		ExceptionLogger.log(this);
	}

}
