/*
 * Holds the state that every output method shares: the parameters, the writer, the token input
 * and, taken from the parameters, the encoder, the normalization form and the character map. The
 * constructor opens the input and close() closes it, so a serializer owns its input for its whole
 * life.
 */
package oracle.xml.xquery.serialization;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.Normalizer;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;

public abstract class AbstractMethodSerializer implements Serializer.MethodSerializer {
    protected final OXQCSerializationParameters properties;
    protected final CharsetEncoder encoder;
    protected final Normalizer.Form normalizationForm;
    protected final Map<Integer, String> characterMap;
    protected Appendable writer;
    protected TokenIterator input;

    public AbstractMethodSerializer(Appendable output, TokenIterator input, OXQCSerializationParameters props)
            throws XQueryException {
        this.properties = props;
        Charset charset = props.getEncoding();
        // A null encoder stands for "every character can be encoded" in both canEncode methods.
        if (props.encodingIsUnicode()) {
            this.encoder = null;
        } else {
            this.encoder = charset.newEncoder();
        }
        
        this.normalizationForm = props.getNormalizationForm();
        this.characterMap = props.getUseCharacterMaps();
        this.writer = output;
        this.input = input;
        this.input.open();
    }

    @Override
    public void close() throws XQueryException {
        input.close();
    }
    
    /**
     * The code point is turned into its chars first, so a supplementary character is tested as a
     * whole surrogate pair.
     */
    protected boolean canEncode(int c) {
        return encoder == null || encoder.canEncode(CharBuffer.wrap(Character.toChars(c)));
    }
    
    protected boolean canEncode(char c) {
        return encoder == null || encoder.canEncode(c);
    }
}
