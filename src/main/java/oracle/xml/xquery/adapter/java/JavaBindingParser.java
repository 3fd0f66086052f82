/*
 * Parses a Java binding string of the form class[#method[(type, ...)]] into className, methodName
 * and methodParams, which the caller reads after parse(). A StringTokenizer that returns the
 * delimiters # ( , ) as tokens feeds a small matcher, and nextToken records the current token and
 * whether it is a delimiter. Any token that is missing or out of place raises the same bad-option
 * error naming the whole binding.
 */
package oracle.xml.xquery.adapter.java;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;

final class JavaBindingParser {

  //
  // Constants
  //

  private static final String DELIMS = "#(,)";

  //
  // Data
  //

  /** The binding value being parsed. */
  private final String binding;

  private StringTokenizer lexer;

  private String token;

  private boolean isDelim;

  private char delim;

  String className;

  String methodName;

  List<String> methodParams;

  JavaBindingParser(String binding) throws XQueryException {
    this.binding = binding;
  }

  void parse() throws XQueryException {
    if (binding == null) {
      throw badBinding();
    }
    // Delimiters come back as one-character tokens; spaces around names stay in the tokens and are
    // trimmed by the matchers.
    lexer = new StringTokenizer(binding, DELIMS, true);
    matchClassName();
    // The method name and parameter list are each optional, but nothing may follow the closing
    // parenthesis; e.g. "java.lang.Math#max(int,int)" gives class java.lang.Math, method max and
    // params [int, int].
    if (lexer.hasMoreTokens()) {
      matchMethodName();
      if (lexer.hasMoreTokens()) {
        matchMethodParams();
        if (lexer.hasMoreTokens()) {
          throw badBinding();
        }
      }
    }
  }

  private void matchClassName() throws XQueryException {
    className = matchNonDelim().trim();
  }

  private void matchMethodName() throws XQueryException {
    matchDelim('#');
    methodName = matchNonDelim().trim();
  }

  private void matchMethodParams() throws XQueryException {
    matchDelim('(');
    nextToken();
    // An immediate ')' gives an empty list, unlike the null left when no parentheses are written;
    // any other delimiter here, such as ',', is rejected.
    if (isDelim) {
      if (delim == ')') {
        methodParams = Collections.emptyList();
        return;
      }
      throw badBinding();
    }

    String param = token.trim();
    methodParams = new ArrayList<String>();
    methodParams.add(param);
    boolean exit = false;
    // After each parameter only ',' (which must be followed by another name) or ')' is accepted.
    while (!exit) {
      switch (matchDelim()) {
        case ',':
          param = matchNonDelim().trim();
          methodParams.add(param);
          break;
        case ')':
          exit = true;
          break;
        default:
          throw badBinding();
      }
    }
  }

  private void matchDelim(char delim) throws XQueryException {
    if (matchDelim() != delim) {
      throw badBinding();
    }
  }

  private char matchDelim() throws XQueryException {
    nextToken();
    if (isDelim) {
      return delim;
    }
    throw badBinding();
  }

  private String matchNonDelim() throws XQueryException {
    nextToken();
    if (!isDelim) {
      return token;
    }
    throw badBinding();
  }

  /**
   * Running out of tokens is an error for every caller, so a truncated binding such as "C#m(int"
   * fails here.
   */
  private void nextToken() throws XQueryException {
    if (lexer.hasMoreTokens()) {
      token = lexer.nextToken();
      isDelim = false;
      delim = 0;
      // Because the tokenizer splits at every delimiter, a one-character token found in DELIMS is
      // a delimiter, and every other token is name text.
      if (token.length() == 1) {
        char c = token.charAt(0);
        if (DELIMS.indexOf(c) >= 0) {
          isDelim = true;
          delim = c;
        }
      }
    }
    else {
      throw badBinding();
    }
  }

  XQueryException badBinding() {
    return XQueryStaticException.BAD_OPTION_DECL_VALUE.create(OXQJavaResolverFactory.OPTION_BINDING, binding);
  }

} // class JavaBindingParser
