package me.ObsaZo.Bedwars.Slack;

/**
 * This class represents an exception which can occur when using the slack api.
 */
public class SlackException extends RuntimeException {

    /**
     * Instantiates a new slack exception.
     *
     * @param cause the cause
     */
    public SlackException(Throwable cause) {
        super(cause);
    }

}
