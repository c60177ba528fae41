/*
 * Holds an immutable result made of a numeric code, a parser, a protocol object and a message
 * text, assembled through the nested MessageBuilder. Each builder setter stores one value and
 * returns the builder for chaining. build substitutes a DefaultParser when none was set, so a
 * built Message never has a null parser. code defaults to 0, protocol and msg may stay null, and
 * toString prints a null protocol or msg as empty text.
 */
package com.welritor.android.network;

import com.welritor.android.network.parser.DefaultParser;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.IProtocol;

public class Message<P extends IProtocol, F extends IParser> {
    public final int           code;
    public final F             parser;
    public final P             protocol;
    public final String        msg;

    /**
     * Protected, so code outside this package and its subclasses creates instances through
     * MessageBuilder.
     */
    protected Message(int code, F parser, P protocol, String msg) {
        this.code = code;
        this.parser = parser;
        this.protocol = protocol;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Message{" +
                "code=" + code +
                ", parser=" + (parser == null ? "" : parser.toString()) +
                ", protocol=" + (protocol == null ? "" : protocol.toString()) +
                ", msg=" + (msg == null ? "" : msg) +
                '}';
    }

    public static class MessageBuilder<P extends IProtocol, F extends IParser> {
        private int        code;
        private F          parser;
        private P          protocol;
        private String     message;

        public MessageBuilder withCode(int code) {
            this.code = code;
            return this;
        }

        public MessageBuilder withParser(F parser) {
            this.parser = parser;
            return this;
        }

        public MessageBuilder withProtocol(P m) {
            this.protocol = m;
            return this;
        }

        public MessageBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Message build() {
            IParser p = parser == null ? new DefaultParser() : parser;
            return new Message(code, p, protocol, message);
        }
    }
}
