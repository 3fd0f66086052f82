package oracle.xml.xquery.context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.BuiltInLibraryModule;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.PolymorphicFunctions;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;

// Private helpers that build the string trimming, padding, and date, dateTime and time conversion operators.
public class BaseContextOperators {

  // Argument positions whose empty sequence makes the operator return the empty sequence
  private static final List<Integer> INTLIST_ONE = Collections.unmodifiableList(Arrays.asList(1));
  /**
   * Positions are 1-based, as trim has a single parameter and uses position 1. An empty str or
   * size short-circuits to the empty sequence, but a third argument listed here would not.
   */
  private static final List<Integer> INTLIST_ONE_TWO = Collections.unmodifiableList(Arrays.asList(1, 2));

  /**
   * Each factory takes the shared builder, names the function in ns, declares its signature, and
   * publishes it into lm. The builder is used in a single fluent chain, so all settings apply to
   * the operator returned by publish.
   */
  private static Operator trim(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // The runtime implementation is given by its class name as a string, so renaming or moving
    // that class breaks this only when the operator is built or run, not at compile time.
    return b
        .name(ns, "trim")
        .params(b.param("source", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.Trim")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  private static Operator trimRight(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "trim-right")
        .params(b.param("arg", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.TrimRight")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * Same signature and rules as trim. Only the function name and the implementing class differ.
   */
  private static Operator trimLeft(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "trim-left")
        .params(b.param("arg", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.TrimLeft")
        .identityOnEmptySeq(INTLIST_ONE)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * The two- and three-argument forms are separate operators published under one name, so changing
   * the parameter types or the empty-sequence list of one does not change the other. Keep them in
   * step.
   */
  private static Operator padLeft2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-left")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadLeft")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  /**
   * The three-argument form shares the name and implementation class with padLeft2 and differs
   * only in arity. The pad argument is left out of INTLIST_ONE_TWO, so an empty pad does not
   * short-circuit the call, and the runtime class must accept both two and three arguments.
   */
  private static Operator padLeft3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-left")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES),b.param("pad", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadLeft")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  private static Operator padRight2(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-right")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadRight")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }
  /**
   * The three-argument overload of pad-right has the same rule as padLeft3: only str and size
   * being empty yield the empty sequence, while an empty pad still reaches PadRight.
   */
  private static Operator padRight3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "pad-right")
        .params(b.param("str", XQueryType.STRING_QUES),b.param("size", XQueryType.INTEGER_QUES),b.param("pad", XQueryType.STRING_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.strings.ext.PadRight")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .typeCheckedBy(PolymorphicFunctions.PreciseQuantifierOptionalString.INSTANCE)
        .publish(lm);
  }

  //date extension
  private static Operator dateFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    // Unlike the string operators, none of the date conversions sets typeCheckedBy, so their
    // static result type is the declared DATE_QUES. An empty format or an empty dateString makes
    // the call return the empty sequence.
    return b
        .name(ns, "date-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATE_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * The locale parameter is STRING_STAR, so it may hold zero or many strings, unlike the optional
   * format and input. It is not in the empty-sequence list, so an empty locale is passed on to the
   * implementation and the call does not return early.
   */
  private static Operator dateFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.DATE_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //dateTime extension
  private static Operator dateTimeFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTimeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.DATETIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Same empty-sequence and locale rules as dateFromString3, but the result type is DATETIME_QUES.
   */
  private static Operator dateTimeFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTimeString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.DATETIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //time extension
  private static Operator timeFromString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("timeString", XQueryType.STRING_QUES))
        .returnType(XQueryType.TIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * Same empty-sequence and locale rules as dateFromString3, but the result type is TIME_QUES.
   */
  private static Operator timeFromString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-from-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("timeString", XQueryType.STRING_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.TIME_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeFromStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //date extension
  private static Operator dateToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("date", XQueryType.DATE_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * This is the reverse direction of date-from-string-with-format. The empty-sequence rule covers
   * format and date, and the locale is still not covered.
   */
  private static Operator dateToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "date-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("date", XQueryType.DATE_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //dateTime extension
  private static Operator dateTimeToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTime", XQueryType.DATETIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * A three-argument overload that takes a locale. An empty format or an empty dateTime returns
   * the empty sequence before the implementation runs.
   */
  private static Operator dateTimeToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "dateTime-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("dateTime", XQueryType.DATETIME_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.DateTimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  //time extension
  private static Operator timeToString(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("time", XQueryType.TIME_QUES))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }

  /**
   * A three-argument overload that takes a locale. An empty format or an empty time returns the
   * empty sequence before the implementation runs.
   */
  private static Operator timeToString3(final BaseOperator.Builder b, final Namespace ns, final BuiltInLibraryModule lm)
      throws XQueryException {
    return b
        .name(ns, "time-to-string-with-format")
        .params(b.param("format", XQueryType.STRING_QUES), b.param("time", XQueryType.TIME_QUES), b.param("locale", XQueryType.STRING_STAR))
        .returnType(XQueryType.STRING_QUES)
        .implementedBy("oracle.xml.xquery.runtime.datetime.ext.TimeToStringWithFormat")
        .identityOnEmptySeq(INTLIST_ONE_TWO)
        .publish(lm);
  }
}
