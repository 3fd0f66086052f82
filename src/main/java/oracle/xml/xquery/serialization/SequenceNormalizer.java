package oracle.xml.xquery.serialization;

import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.runtime.constructor.DocumentConstructor;
import oracle.xml.xquery.runtime.constructor.EnclosedExpressionConstructor;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Document constructor to perform sequence normalization of an
 * input iterator.
 */
public class SequenceNormalizer extends DocumentConstructor {

  /**
   * Traverse an iterator applying sequence normalization.
   *
   * @param input Input iterator.
   */
  public SequenceNormalizer(TokenIterator input) {
    // The context defaults to null.
    this(input, null);
  }

  /**
   * Traverse an iterator applying sequence normalization.
   *
   * @param input Input iterator.
   * @param context Passed on to the enclosed expression constructor.
   */
  public SequenceNormalizer(TokenIterator input, String context) {
    // The document constructor wraps the input in an enclosed expression that preserves namespaces
    // and types. This builds the single document node that sequence normalization yields.
    super(null,
          null,
          new EnclosedExpressionConstructor(null,
                                            null,
                                            input,
                                            CopyNamespacesMode.PRESERVE_INHERIT,
                                            ConstructionMode.PRESERVE,
                                            null,
                                            context));
    // The plain token factory is used for the constructed document.
    this.setTokenFactory(BasicTokenFactory.INSTANCE);
  }
  
  /**
   * Unexpected attributes are reported as
   * {@code XQuerySerializationException.BAD_INPUT_SEQ_TO_SERIALIZER}.
   */
  @Override
  public XQueryException getUnexpectedAttributeException() {
    return XQuerySerializationException.BAD_INPUT_SEQ_TO_SERIALIZER;
  }

  /**
  * Cloning is not supported.
  */
  @Override
  public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }
}
