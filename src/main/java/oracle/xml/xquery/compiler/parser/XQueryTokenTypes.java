package oracle.xml.xquery.compiler.parser;

/**
 * Make it easy to access all XQueryVocabTokenTypes...
 */
public class XQueryTokenTypes extends XQueryLexerDefaultState_XQueryTokenTypes {
}
