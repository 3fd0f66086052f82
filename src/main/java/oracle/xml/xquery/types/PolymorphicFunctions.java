package oracle.xml.xquery.types;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.GenericOperatorMappings;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.OperatorManager;
import oracle.xml.xquery.runtime.util.OperatorMap;
import oracle.xml.xquery.schema.XMLValidator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;

/**
 * Namespace for polymorphic functions (or functional objects) related to compile time type analysis.
 */
public abstract class PolymorphicFunctions {
    // ability to throw exceptions when needed
    public static abstract class TypeCheckInterface {
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean constructClosures) throws XQueryException {
            return returnType(e, optimistic);
        }
        public abstract XQueryType returnType(FirstOrderExpression e, boolean optimistic);
    }

    // attrs
    public static final class Attributes extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            XQueryType argT = e.getArguments().get(0).returnType(optimistic);
            final AttributeAxisTypeVisitor visitor = new AttributeAxisTypeVisitor();
            XQueryType attrT = XQueryType.of(argT.visit(visitor), argT.cache());

            if (visitor.seenElement()) {
                if (visitor.seenTypedElement()) {
                    // if input untyped, attrT is a universal set minus untyped attr
                    // if input typed, put universal attribute set to the result
                    if (!XQueryType.ANYATTRIBUTE_STAR.equals(attrT)) {
                        attrT = XQueryType.alternateOf(attrT, XQueryType.ANYATTRIBUTE_STAR);
                    }
                }
                else {
                    // input all untyped; default type is untyped attr*
                    final XQueryType untypedAttrStar = XQueryType.starOf(XQueryType.UNTYPEDATTRIBUTE);
                    if (!untypedAttrStar.equals(attrT)) {
                        attrT = XQueryType.alternateOf(attrT, untypedAttrStar);
                    }
                }
            }

            return attrT;
        }
    }

    // aggregates - sum(), max(), min(), avg()
    public static abstract class Aggregate extends TypeCheckInterface {

        public XQueryType typeCheck(XQueryType argType0, boolean optimistic) {
            XQueryType resType;

            if (argType0.equals(XQueryType.EMPTY_SEQ) || argType0.equals(XQueryType.NONE)) {
                resType = argType0;
            }
            else {
                final XQueryType argTypePrime = argType0.primeType();
                final int argQuant = argType0.quantifier();
                resType = computeReturnPrimeType(argTypePrime, optimistic);

                if (resType == null) {
                    resType = XQueryType.NONE;
                }
                else if (argQuant == XQueryType.QUANT_STAR || argQuant == XQueryType.QUANT_QUES) {
                    // member type; can be empty
                    resType = XQueryType.of(resType, XQueryType.QUANT_QUES);
                }
            }

            return resType;
        }


        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean alwaysReturnValue)
                throws XQueryException {
            final Expression expr0 = e.getArguments().get(0);
            final XQueryType argType0 = expr0.returnType(optimistic);
            return typeCheck(argType0, alwaysReturnValue);
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final Expression expr0 = e.getArguments().get(0);
            final XQueryType argType0 = expr0.returnType(optimistic);
            return typeCheck(argType0, true);
        }

        protected abstract XQueryType computeReturnPrimeType(XQueryType argTypePrime, boolean optimistic);
    }

    public static final class MinMax extends Aggregate {
        public static final class MinMaxTypeVisitor
             extends XQueryTypeNode.Visitor {
            public MinMaxTypeVisitor(final boolean optimistic) {
                m_optimistic = optimistic;
            }

            private final boolean m_optimistic;

            /** In optimistic mode it is ok if one is subtype of the other. */
            @Override
            public XQueryTypeNode visit(final XQueryTypeNode node, final int depth) {
                switch (node.kind()) {
                    case XQueryTypeNode.Kind.EMPTY_SEQ:
                    case XQueryTypeNode.Kind.STAR:
                    case XQueryTypeNode.Kind.ALT:
                    case XQueryTypeNode.Kind.SEQ:
                    case XQueryTypeNode.Kind.SHUFFLE:
                        return node;

                    case XQueryTypeNode.Kind.ATOMIC:
                    case XQueryTypeNode.Kind.SIMPLE:
                        for (XQueryTypeNode t : TARGET_TYPES)
                            if (node.isSubtypeOf(t))
                                return t;
                            else if (m_optimistic && t.isSubtypeOf(node))
                                return node;
                        return XQueryTypeNode.NONE;
                }

                return XQueryTypeNode.NONE;
            }

            @Override
            public boolean create() { return true; }

            private static final XQueryTypeNode[] TARGET_TYPES = {
                XQueryTypeNode.INTEGER, XQueryTypeNode.DECIMAL, XQueryTypeNode.FLOAT, XQueryTypeNode.DOUBLE,
                XQueryTypeNode.STRING, XQueryTypeNode.ANYURI,
                XQueryTypeNode.YEARMONTHDURATION, XQueryTypeNode.DAYTIMEDURATION,
                XQueryTypeNode.DATE, XQueryTypeNode.TIME, XQueryTypeNode.DATETIME,
                XQueryTypeNode.BOOLEAN, XQueryTypeNode.HEXBINARY, XQueryTypeNode.BASE64BINARY
            };
        }

        @Override
        protected XQueryType computeReturnPrimeType(final XQueryType argTypePrime, final boolean optimistic) {
            return XQueryType.of(argTypePrime.visit(new MinMaxTypeVisitor(optimistic)), argTypePrime.cache());
        }
    }


    public static abstract class AvgSum extends Aggregate {

        protected abstract XQueryType[] getTargetTypes();

        /** Try to find a return type for avg() and sum().
         * When we only have a SEQUENCE TYPE we try for a superset
         * (but definitely there are types which require parsing to resolve)
         */
        @Override
        protected XQueryType computeReturnPrimeType(
            final XQueryType argTypePrime, final boolean optimistic)
        {
            XQueryType result = null;
            final XQueryType[] targetTypes = getTargetTypes();
            for (int i = 0; i < targetTypes.length; i++) {
                final XQueryType targetType = targetTypes[i];
                if (argTypePrime.isSubtypeOf(targetType)) {
                    result = targetType;
                    break;
                }
                else if (optimistic && argTypePrime.intersects(targetType)) {
                    result = result == null ? targetType : XQueryType.alternateOf(result, targetType);
                }
            }
            return result;
        }
    }

    public static final class Avg extends AvgSum {
        private static final XQueryType[] TARGET_TYPES = {
            XQueryType.DECIMAL, XQueryType.FLOAT, XQueryType.DOUBLE,
            XQueryType.DAYTIMEDURATION, XQueryType.YEARMONTHDURATION
        };

        @Override
        protected XQueryType[] getTargetTypes() { return TARGET_TYPES; }
    }

    public static final class Sum extends AvgSum {
        private static final XQueryType[] TARGET_TYPES = {
            XQueryType.INTEGER, XQueryType.DECIMAL, XQueryType.FLOAT, XQueryType.DOUBLE,
            XQueryType.DAYTIMEDURATION, XQueryType.YEARMONTHDURATION
        };

        @Override
        protected XQueryType[] getTargetTypes() { return TARGET_TYPES; }

        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean constructClosures) {
            final List<Expression> args = e.getArguments();
            final Expression expr0 = args.get(0);
            final XQueryType argType0 = expr0.returnType(optimistic);
            final XQueryType argType1 =
                args.size() == 1 ? XQueryType.INTEGER : args.get(1).returnType(optimistic);

            final XQueryType resType = typeCheck(argType0, constructClosures).primeType();

            return XQueryType.alternateOf(resType, argType1);
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final Expression expr0 = args.get(0);
            final XQueryType argType0 = expr0.returnType(optimistic);
            final XQueryType argType1 =
                args.size() == 1 ? XQueryType.INTEGER : args.get(1).returnType(optimistic);

            final XQueryType resType = typeCheck(argType0, true).primeType();

            return XQueryType.alternateOf(resType, argType1);
        }
    }

    public static final class ArgumentType extends TypeCheckInterface {
        private final int m_argNo;
        private final boolean m_getPrime;
        private final int m_quantifier;

        public ArgumentType(int argNo, boolean getPrime, int quantifier) {
            m_argNo = argNo;
            m_getPrime = getPrime;
            m_quantifier = quantifier;
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            XQueryType ret = e.getArguments().get(m_argNo).returnType(optimistic);
            if (m_getPrime)
                ret = ret.primeType();
            return XQueryType.of(ret, m_quantifier);
        }

        public static TypeCheckInterface optionalPrime(int argNo) {
            return new ArgumentType(argNo, true, XQueryType.QUANT_QUES);
        }
    }

    public static final class Children extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            XQueryType argT = e.getArguments().get(0).returnType(optimistic);
            return XQueryType.of(argT.visit(new ChildAxisTypeVisitor()), argT.cache());
        }
    }

    /**
     * If an operator is questionably quantified, there is a chance that it is so only because of static typing inprecision.
     * This "Precise" versions try to provide a better typing.
     * It is used, e.g. by arithmetic operations.
     */
    public static class GenericArithmeticOrComparison extends TypeCheckInterface {
        public static final TypeCheckInterface INSTANCE = new GenericArithmeticOrComparison();

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean alwaysReturnValue) {
            Operator op = e.getOperator();
            GenericOperatorMappings.Result subst = GenericOperatorMappings.mapGenericOperator(e, alwaysReturnValue);
            if (subst != null)
                op = subst.getOperator();
            XQueryType ret = op.getReturnType();
            return ret.isQuestion() ? returnTypePreciseQuantifier(e, alwaysReturnValue, ret) : ret;
        }

        /**
        * Drops the optional quantifier when every argument has exactly one item.
        */
        private XQueryType returnTypePreciseQuantifier(FirstOrderExpression e, boolean alwaysReturnValue, XQueryType ret) {
            for (Expression arg : e.getArguments())
                if (arg.returnType(alwaysReturnValue).quantifier() != XQueryType.QUANT_ONE)
                    return ret;
            return ret.primeType();
        }
    }

    private static abstract class GenericArithmeticOrComparisonWithImplCheck extends GenericArithmeticOrComparison {
        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean alwaysReturnValue)
                throws XQueryException {
            BaseOperator op = (BaseOperator) e.getOperator();
            BaseOperator.OperationKind opKind = op.getGenericOperator();
            Map<OperatorMap.TypeSpec, BaseOperator> ops = getOperatorMap().getFunctionsFor(opKind);
            List<Expression> inputs = e.getArguments();
            Expression expr0 = inputs.get(0);
            Expression expr1 = inputs.get(1);

            XQueryType a = expr0.returnType(optimistic).primeType();
            XQueryType b = expr1.returnType(optimistic).primeType();

            if (findOpImpl(ops, a, b, alwaysReturnValue))
                return returnType(e, optimistic);
            else
                throw XQueryTypeException.BAD_OPERAND_TYPES_STATIC.create(
                    e.getSourceLocation(), new Object[] { opKind.getName(), a, b });
        }

        /**
         * Examines also promotions.
         */
        protected boolean findOpImpl(Map<OperatorMap.TypeSpec, BaseOperator> ops,
            XQueryType a, XQueryType b, boolean alwaysReturnValue)
        {
            return findOpImplProbe(ops, a, b) || findOpImplFull(ops, a, b, alwaysReturnValue);
        }

        /**
         * Exact lookup of the type pair.
         */
        private boolean findOpImplProbe(Map<OperatorMap.TypeSpec, BaseOperator> ops, XQueryType a, XQueryType b)
        {
            return ops.containsKey(new OperatorMap.TypeSpec(a, b));
        }

        private boolean findOpImplFull(Map<OperatorMap.TypeSpec, BaseOperator> ops, XQueryType a, XQueryType b,
            boolean alwaysReturnValue)
        {
            for (OperatorMap.TypeSpec spec : ops.keySet()) {
                // either a (or b) is subtype of the operation type either spec.a (or spec.b)
                // or there is a valid promotion from a (or b) to spec.a (or spec.b)
                if (    (   typeMatch(a, spec.getType1(), alwaysReturnValue)
                        || CompilerTools.isPromotable(a, spec.getType1(), alwaysReturnValue))
                    &&  (   typeMatch(b, spec.getType2(), alwaysReturnValue)
                        || CompilerTools.isPromotable(b, spec.getType2(), alwaysReturnValue)))
                    return true;
            }
            return false;
        }

        /** Modes of type negotiation. Conservative typing or allowing more inputs. */
        protected static boolean typeMatch(XQueryType left, XQueryType right, boolean alwaysReturnValue)
        {
            return left.equals(XQueryType.NONE) || (alwaysReturnValue ? left.intersects(right) : left.isSubtypeOf(right));
        }

        protected abstract OperatorMap getOperatorMap();

    }

    public static final class GenericArithmetic extends GenericArithmeticOrComparisonWithImplCheck {
        public static final TypeCheckInterface INSTANCE = new GenericArithmetic();

        @Override
        protected OperatorMap getOperatorMap() {
            return OperatorManager.getArithMap();
        }
    }

    public static class ValueComparison extends GenericArithmeticOrComparisonWithImplCheck {
        public static final TypeCheckInterface INSTANCE = new ValueComparison();

        @Override
        protected OperatorMap getOperatorMap() {
            return OperatorManager.getCmpMap();
        }
    }

    public static final class GeneralComparison extends ValueComparison {
        public static final TypeCheckInterface INSTANCE = new GeneralComparison();

        @Override
        protected boolean findOpImpl(Map<OperatorMap.TypeSpec, BaseOperator> ops, XQueryType a, XQueryType b,
            boolean alwaysReturnValue)
        {
            final boolean hasUntyped = 
                typeMatch(a, XQueryType.UNTYPEDATOMIC, alwaysReturnValue) || typeMatch(b, XQueryType.UNTYPEDATOMIC, alwaysReturnValue);

            return hasUntyped ? true : super.findOpImpl(ops, a, b, alwaysReturnValue);
        }
    }

    public static class GenericNumeric extends TypeCheckInterface {
        public static final TypeCheckInterface INSTANCE = new GenericNumeric();

        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean alwaysReturnValue)
               throws XQueryException {
            XQueryType t = e.getArguments().get(0).returnType(optimistic);

            if (t.equals(XQueryType.NONE) || t.equals(XQueryType.EMPTY_SEQ))
                return t;

            return XQueryType.of(
                t.visit(NumericFunctionReturnTypeCreatingVisitor.INSTANCE), e.getContext().getTypeManager());
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            try {
                return typeCheck(e, optimistic, true);
            }
            catch (XQueryException xe) {
                // convert into a Runtime one
                throw new UndeclaredThrowableException(xe);
            }
        }
    }

    public static final class ConcatTuples extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType argType1 = args.get(0).returnType(optimistic);
            final int qu1 = argType1.quantifier();
            final XQueryType tupT1 = argType1.primeType();

            if (!tupT1.isTuple())
                return XQueryType.ANYTUPLE;

            // only fixed tuples are concatenated precisely
            final XQueryTypeTupleNode tn1 = (XQueryTypeTupleNode) tupT1.asTree();
            if (tn1.tupleKind() != XQueryTypeTupleNode.FIXED)
                return XQueryType.ANYTUPLE;

            final XQueryTypeFixedTupleNode t1 = (XQueryTypeFixedTupleNode) tn1;

            final XQueryType argType2 = args.get(1).returnType(optimistic);
            final int qu2 = argType2.quantifier();
            final XQueryType tupT2 = argType2.primeType();

            if (!tupT2.isTuple())
                return XQueryType.ANYTUPLE;

            final XQueryTypeTupleNode tn2 = (XQueryTypeTupleNode) tupT2.asTree();
            if (tn2.tupleKind() != XQueryTypeTupleNode.FIXED)
                return XQueryType.ANYTUPLE;

            final XQueryTypeFixedTupleNode t2 = (XQueryTypeFixedTupleNode) tn2;

            final int n1 = t1.fieldCount();
            final int n2 = t2.fieldCount();
            final XQueryType[] fldTypes = new XQueryType[n1 + n2];
            final boolean filed1Plain = qu1 == XQueryType.QUANT_ONE;
            for (int i = 0; i < n1; i++) {
                final XQueryType ft1 = t1.fieldType(i);
                fldTypes[i] = filed1Plain ? ft1 : XQueryType.of(ft1, qu1);
            }
            final boolean filed2Plain = qu2 == XQueryType.QUANT_ONE;
            for (int i = 0; i < n2; i++) {
                final XQueryType ft2 = t2.fieldType(i);
                fldTypes[n1 + i] = filed2Plain ? ft2 : XQueryType.of(ft2, qu2);
            }

            return XQueryType.of(XQueryTypeFixedTupleNode.of(fldTypes), e.getContext().getTypeManager());
        }
    }

    public static final class ConstructTuple extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType[] fldTypes = new XQueryType[args.size()];
            for (int i = 0; i < fldTypes.length; i++) {
                Expression expr = args.get(i);
                fldTypes[i] = expr.returnType(optimistic);
            }

            return XQueryType.of(XQueryTypeFixedTupleNode.of(fldTypes), e.getContext().getTypeManager());
        }
    }

    public static final class ConstructTupleFromSequence extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();

            return XQueryType.of(
                XQueryTypeVariableTupleNode.of(
                    args.get(0).returnType(optimistic)),
                e.getContext().getTypeManager());
        }
    }

    public static final class Copy extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            return args.get(0).returnType(optimistic);
        }
    }

    public static final class Data extends TypeCheckInterface {
        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean alwaysReturnValue)
               throws XQueryException {
            final Expression expr = e.getArguments().get(0);
            final XQueryType argType = expr.returnType(optimistic);
            final DataTypeVisitor visitor = new DataTypeVisitor(argType.cache());
            final XQueryTypeNode typeNode = argType.visit(visitor);
            if (visitor.isIlegalType()) {
                final QNameToken bestName = argType.bestName();
                final String commentary = bestName != null ? bestName.canonicalString() : String.valueOf(argType);
                throw XQueryTypeException.FN_DATA_BAD_ARG.create(e.getSourceLocation(), new Object[] { commentary });
            }
            return typeNode != null ? XQueryType.of(typeNode, argType.cache()) : XQueryType.ANYATOMICTYPE_STAR;
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final Expression expr = args.get(0);
            final XQueryType argType = expr.returnType(optimistic);
            final DataTypeVisitor visitor = new DataTypeVisitor(argType.cache());
            final XQueryTypeNode typeNode = argType.visit(visitor);

            if (visitor.isIlegalType())
                throw new IllegalArgumentException("Unexpected invalid input of fn:data() " + argType + " at " + e.getSourceLocation());

            return typeNode != null ? XQueryType.of(typeNode, argType.cache()) : XQueryType.ANYATOMICTYPE_STAR;
        }
    }

    public static final class Parent extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final XQueryType argType = e.getArguments().get(0).returnType(optimistic);

            if (XQueryType.NONE.equals(argType))
                return argType;
            if (argType.isSubtypeOf(XQueryType.DOCUMENT))
                return XQueryType.EMPTY_SEQ;

            return XQueryType.PARENT_QUES;
        }
    }

    public static final class Ancestor extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final XQueryType argType = e.getArguments().get(0).returnType(optimistic);

            if (XQueryType.NONE.equals(argType))
                return argType;
            if (argType.isSubtypeOf(XQueryType.DOCUMENT))
                return XQueryType.EMPTY_SEQ;

            return XQueryType.PARENT_STAR;
        }
    }

    public static final class Descendant extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final XQueryType argType = e.getArguments().get(0).returnType(optimistic);
            return axis(argType);
        }

        static XQueryType axis(final XQueryType type) {
            if (XQueryType.NONE.equals(type))
                return type;

            // follow the child axis until no new types show up
            XQueryType start = type, last = null;
            while (true) {
                final XQueryType step = XQueryType.of(start.visit(new ChildAxisTypeVisitor()), start.cache()).primeType();
                if (last == null)
                    last = step;
                else if (step.isSubtypeOf(last))
                    return XQueryType.starOf(last);
                else
                    last = XQueryType.alternateOf(last, step);
                start = step;
            }
        }
    }

    public static final class DescendantOrSelf extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final XQueryType argType = e.getArguments().get(0).returnType(optimistic);

            return XQueryType.alternateOf(Descendant.axis(argType), argType);
        }
    }

    public static final class Self extends TypeCheckInterface {
        public static final TypeCheckInterface INSTANCE = new Self();

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            return e.getArguments().get(0).returnType(optimistic);
        }
    }

    public static final class Self1 extends TypeCheckInterface {
        public static final TypeCheckInterface INSTANCE = new Self1();

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            return e.getArguments().get(1).returnType(optimistic);
        }
    }

    public static final class Subsequence extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final XQueryType argType = e.getArguments().get(0).returnType(optimistic);
            return argType.equals(XQueryType.EMPTY_SEQ) ? XQueryType.EMPTY_SEQ : XQueryType.starOf(argType.primeType());
        }
    }

    public static final class Subtuple extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final List<Expression> args = fo.getArguments();
            final Expression expr0 = args.get(0);
            final Expression expr1 = args.get(1);
            final Expression expr2 = args.get(2);

            try {
                final int startIdx = CompilerTools.intValueExact(expr1);
                final int count = CompilerTools.intValueExact(expr2);

                final XQueryType ttype = expr0.returnType(optimistic);
                final XQueryTypeNode tt = ttype.asTree();
                final XQueryTypeTupleNode tn = (XQueryTypeTupleNode) tt;
                switch (tn.tupleKind()) {
                    case XQueryTypeTupleNode.FIXED:
                        final XQueryTypeFixedTupleNode ft = (XQueryTypeFixedTupleNode) tn;
                        final XQueryType[] fields = new XQueryType[count];
                        for (int i = 0; i < count; i++)
                            fields[i] = ft.fieldType(startIdx + i);
                        return XQueryType.of(XQueryTypeFixedTupleNode.of(fields), fo.getContext().getTypeManager());

                    case XQueryTypeTupleNode.VARIABLE:
                        // variable tuple: can't do anything with this kind
                        return XQueryType.ANYTUPLE;

                    default:
                        throw new IllegalStateException(String.valueOf(tn.tupleKind()));
                }
            }
            catch (XQueryException xqe) {
                // the bounds are not integer constants
            }

            return null;
        }
    }

    public static final class ThreeValuedLogicBoolean extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            for (final Expression arg : e.getArguments())
                if  (arg.returnType(optimistic).quantifier() == XQueryType.QUANT_QUES)
                    return XQueryType.BOOLEAN_QUES;
            return XQueryType.BOOLEAN;
        }
    }

    public static final class Timeout3 extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType argType0 = args.get(0).returnType(optimistic);
            final XQueryType argType2 = args.get(2).returnType(optimistic);

            return XQueryType.alternateOf(argType0, argType2);
        }
    }

    public static final class Timeout4 extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType argType0 = args.get(0).returnType(optimistic);
            final XQueryType argType2 = args.get(2).returnType(optimistic);
            final XQueryType argType3 = args.get(3).returnType(optimistic);

            return XQueryType.alternateOf(argType0, XQueryType.alternateOf(argType2, argType3));
        }
    }

    public static class GetFieldValue extends TypeCheckInterface {
        @Override
        public final XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final List<Expression> args = fo.getArguments();
            final Expression expr0 = args.get(0);
            final Expression expr1 = args.get(1);
            return returnType(expr0, expr1, optimistic);
        }

        public final XQueryType returnType(final Expression expr0, final Expression expr1, boolean optimistic) {
            final XQueryType tuptyp = expr0.returnType(optimistic);

            if (tuptyp.equals(XQueryType.NONE) || tuptyp.equals(XQueryType.EMPTY_SEQ))
                return XQueryType.ITEM_STAR;

            final XQueryType primety = tuptyp.primeType();
            if (!primety.isTuple())
                return XQueryType.ITEM_STAR;

            final int idxOrKey = getFieldIndex(expr1);
            if (idxOrKey < 0)
                return XQueryType.ITEM_STAR;

            final XQueryTypeTupleNode tn = (XQueryTypeTupleNode) primety.asTree();

            switch (tn.tupleKind()) {
                case XQueryTypeTupleNode.FIXED:
                    final XQueryTypeFixedTupleNode ft = (XQueryTypeFixedTupleNode) tn;
                    return idxOrKey < ft.fieldCount() ? ft.fieldType(idxOrKey) : XQueryType.ITEM_STAR;

                case XQueryTypeTupleNode.VARIABLE:
                    final XQueryTypeVariableTupleNode vt = (XQueryTypeVariableTupleNode) tn;
                    final XQueryType ct = vt.getContentType();

                    return ct == null ? XQueryType.ITEM_STAR : ct;

                default:
                    throw new IllegalStateException(String.valueOf(tn.tupleKind()));
            }
        }

        protected int getFieldIndex(Expression e) {
            try {
                return CompilerTools.intValueExact(e);
            }
            catch (XQueryException xqe) {
                throw new IllegalArgumentException(xqe);
            }
        }
    }

    public static final class GetArrayValue extends GetFieldValue {
        public static final GetArrayValue INSTANCE = new GetArrayValue();

        @Override
        protected int getFieldIndex(Expression e) {
            final Token value = CompilerTools.getValueIfConstantExpr(e);
            if (value != null) {
                try {
                    // array positions are 1-based
                    return CompilerTools.intValueExact((IntegerToken) value) - 1;
                }
                catch (XQueryException xe) {
                    // not an exact int; no known index
                }
            }
            return -1;
        }
    }

    public static final class GetMapValue extends TypeCheckInterface {
        public static final GetMapValue INSTANCE = new GetMapValue();

        @Override
        public final XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final List<Expression> args = fo.getArguments();
            return returnType(args.get(0), optimistic);
        }

        public final XQueryType returnType(final Expression expr_0, boolean optimistic) {
            final XQueryType maptyp = expr_0.returnType(optimistic).primeType();

            if (maptyp.equals(XQueryType.NONE) || maptyp.equals(XQueryType.EMPTY_SEQ))
                return XQueryType.ITEM_STAR;
            if (!maptyp.isMap())
                throw new IllegalStateException(String.valueOf(maptyp));

            return Pair.coalesce(((XQueryTypeMapNode) maptyp.asTree()).getValueType(), XQueryType.ITEM_STAR);
        }
    }

    public static final class MapKeys extends TypeCheckInterface {
        @Override
        public final XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final List<Expression> args = fo.getArguments();
            final Expression expr_0 = args.get(0);
            final XQueryType maptyp = expr_0.returnType(optimistic);

            if (!maptyp.isMap())
                throw new IllegalStateException(String.valueOf(maptyp));

            final XQueryType keytyp = ((XQueryTypeMapNode) maptyp.asTree()).getKeyType();

            return keytyp == null ? XQueryType.ANYATOMICTYPE_STAR : XQueryType.of(keytyp, XQueryType.QUANT_STAR);
        }
    }

    public static class IdentitySortDistinct extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final Expression op0 = e.getArguments().get(0);
            final XQueryType t = op0.returnType(optimistic);
            return XQueryType.of(t.primeType(), t.quantifier());
        }
    }

    public static final class DistinctNodes extends IdentitySortDistinct {
    }

    public static final class DocOrderSort extends IdentitySortDistinct {
    }

    public static final class DistinctValues extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final Expression op0 = e.getArguments().get(0);
            final XQueryType t = op0.returnType(optimistic);
            return XQueryType.of(t.primeType(), t.quantifier());
        }
    }

    // etc builtins
    public static final class ExceptAll extends TypeCheckInterface {
        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final XQueryType t = e.getArguments().get(0).returnType(optimistic);
            return XQueryType.of(t.primeType(), XQueryType.quantifierProduct(XQueryType.QUANT_QUES, t.quantifier()));
        }
    }

    public static final class FailOver extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType argType0 = args.get(0).returnType(optimistic);
            final XQueryType argType1 = args.get(1).returnType(optimistic);

            return XQueryType.alternateOf(argType0, argType1);
        }
    }

    public static final class Fixed extends TypeCheckInterface {
        private final XQueryType m_type;

        public Fixed(final XQueryType type) {
            assert type != null;
            m_type = type;
        }

        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            return m_type;
        }
    }

    public static final class IfEmpty extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType defTyp = args.get(0).returnType(optimistic);
            final XQueryType fillTyp = args.get(1).returnType(optimistic);

            return XQueryType.alternateOf(defTyp, fillTyp);
        }
    }

    public static final class InsertBefore extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType target = args.get(0).returnType(optimistic);
            final XQueryType inserted = args.get(2).returnType(optimistic);

            return XQueryType.of(
                XQueryType.alternateOf(target.primeType(), inserted.primeType()),
                XQueryType.quantifierSum(target.quantifier(), inserted.quantifier()));
        }
    }

    public static final class IntersectAll extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType target = args.get(0).returnType(optimistic);
            final XQueryType operand = args.get(1).returnType(optimistic);

            return XQueryType.of(target.primeType().intersect(operand.primeType()),
                                 XQueryType.quantifierProduct(XQueryType.QUANT_QUES, target.quantifier()));
        }
    }

    /** Loads the named implementation on first use and delegates to it. */
    public static final class LazyProxy extends TypeCheckInterface {
        private final String m_className;
        private volatile TypeCheckInterface m_delegate;

        public LazyProxy(final String className) {
            m_className = className;
        }

        private TypeCheckInterface getDelegate() {
            TypeCheckInterface delegate = m_delegate;
            if (delegate == null) {
                try {
                    delegate = (TypeCheckInterface) Class.forName(m_className).newInstance();
                    m_delegate = delegate;
                }
                catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
                    final IllegalArgumentException iae = new IllegalArgumentException(m_className);
                    iae.initCause(ex);
                    throw iae;
                }
            }
            return delegate;
        }

        @Override
        public XQueryType typeCheck(FirstOrderExpression e, boolean optimistic, boolean constructClosures)
                throws XQueryException {
            return getDelegate().typeCheck(e, optimistic, constructClosures);
        }

        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            return getDelegate().returnType(e, optimistic);
        }
    }

    public static final class None extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            return XQueryType.NONE;
        }
    }

    public static final class Nth extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final Expression expr0 = args.get(0);
            final XQueryType argType = expr0.returnType(optimistic);

            return XQueryType.of(argType.primeType(), XQueryType.QUANT_QUES);
        }
    }

    /**
     * If an operator is questionably quantified, there is a chance that it is so only because of
     * static typing inprecision. This "Precise" versions try to provide a better typing. It is
     * used, e.g. by arithmetic operations.
     */
    public static class PreciseQuantifierOptionalStatic extends TypeCheckInterface {
        private final XQueryType m_returnTypeOptional;

        public PreciseQuantifierOptionalStatic(final XQueryType returnTypeOptional) {
            assert returnTypeOptional.quantifier() == XQueryType.QUANT_QUES;
            m_returnTypeOptional = returnTypeOptional;
        }

        @Override
        public XQueryType returnType(FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            for (int i = 0, n = args.size(); i < n; i++)
                if (CompilerTools.canBeEmpty(args.get(i).returnType(optimistic)))
                    return m_returnTypeOptional;
            return m_returnTypeOptional.primeType();
        }
    }

    public static final class PreciseQuantifierOptionalDate extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalDate();

        public PreciseQuantifierOptionalDate() {
            super(XQueryType.DATE_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalDateTime extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalDateTime();

        public PreciseQuantifierOptionalDateTime() {
            super(XQueryType.DATETIME_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalDayTimeDuration
           extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalDayTimeDuration();

        public PreciseQuantifierOptionalDayTimeDuration() {
            super(XQueryType.DAYTIMEDURATION_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalDecimal extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalDecimal();

        public PreciseQuantifierOptionalDecimal() {
            super(XQueryType.DECIMAL_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalDouble extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalDouble();

        public PreciseQuantifierOptionalDouble() {
            super(XQueryType.DOUBLE_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalFloat extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalFloat();

        public PreciseQuantifierOptionalFloat() {
            super(XQueryType.FLOAT_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalInteger extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalInteger();

        public PreciseQuantifierOptionalInteger() {
            super(XQueryType.INTEGER_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalString extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalString();

        public PreciseQuantifierOptionalString() {
            super(XQueryType.STRING_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalTime extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalTime();

        public PreciseQuantifierOptionalTime() {
            super(XQueryType.TIME_QUES);
        }
    }

    public static final class PreciseQuantifierOptionalYearMonthDuration
           extends PreciseQuantifierOptionalStatic {
        public static final TypeCheckInterface INSTANCE = new PreciseQuantifierOptionalYearMonthDuration();

        public PreciseQuantifierOptionalYearMonthDuration() {
            super(XQueryType.YEARMONTHDURATION_QUES);
        }
    }

    public static final class Remove extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType argType = args.get(0).returnType(optimistic);

            // removing an item can leave the sequence empty
            return XQueryType.of(argType.primeType(), XQueryType.quantifierProduct(XQueryType.QUANT_QUES, argType.quantifier()));
        }
    }

    public static final class Rename extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final XQueryType inputType = e.getArguments().get(0).returnType(optimistic);
            final XQueryType qNameType = e.getArguments().get(1).returnType(optimistic);
            if (qNameType.isElement())
                return XQueryType.of(
                    inputType.visit(new Visitor(qNameType.nameTest())),
                    inputType.cache());

            return XQueryType.of(XQueryType.ANYELEMENT, inputType.quantifier());
        }

        private static class Visitor extends XQueryTypeNode.Visitor {
            private NameTest m_nameTest;
    
            public Visitor(final NameTest nt) {
                m_nameTest = nt;
            }

            @Override
            public boolean create() { return true; }

            /** Renames only top level elements. */
            @Override
            public XQueryTypeNode visit(XQueryTypeNode node, int depth) {
                if (depth == 0 && node instanceof XQueryTypeElementNode) {
                    final XQueryTypeElementNode elt = (XQueryTypeElementNode) node;
                    return XQueryTypeElementNode.of(m_nameTest, elt.isGlobal(), elt.isNillable(), elt.specifier(), null);
                }
                return node;
            }
        }
    }

    public static final class ChangedElement extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            final XQueryType inputType = args.get(0).returnType(optimistic);
            return XQueryType.changedItemOf(inputType);
        }
    }

    public static final class Mutator extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            final List<Expression> args = e.getArguments();
            return args.get(0).returnType(optimistic);
        }
    }

    public static final class UnionAll extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression e, boolean optimistic) {
            return returnType(e.getArguments(), optimistic);
        }

        public static XQueryType returnType(final List<Expression> args, boolean optimistic) {
            final int n = args.size();
            if (n == 0)
                return XQueryType.EMPTY_SEQ;

            final List<XQueryType> tdesc = new ArrayList<XQueryType>(n);
            for (int j = 0; j < n; j++)
                tdesc.add(args.get(j).returnType(optimistic));

            return XQueryType.sequenceOf(tdesc);
        }
    }

    public static class Validate extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final XQueryType argType = fo.getArguments().get(0).returnType(optimistic);
            final ValidateTypeVisitor visitor =
                new ValidateTypeVisitor(fo.getContext(), getValidationMode(), getValidationTypeName(fo));

            return XQueryType.of(argType.visit(visitor), argType.cache());
        }

        protected XMLValidator.ValidationMode getValidationMode() {
            return XMLValidator.ValidationMode.STRICT;
        }

        protected QNameToken getValidationTypeName(final FirstOrderExpression fo) {
            return null;
        }
    }

    public static final class ValidateLax extends Validate {
        @Override
        protected XMLValidator.ValidationMode getValidationMode() {
            return XMLValidator.ValidationMode.LAX;
        }
    }

    public static final class ValidateType extends Validate {
        @Override
        protected XMLValidator.ValidationMode getValidationMode() {
            return XMLValidator.ValidationMode.TYPE;
        }

        @Override
        protected QNameToken getValidationTypeName(final FirstOrderExpression fo) {
            final Expression typeNameQNameExpr =
                CompilerTools.bypassTypeMatchExpr(fo.getArguments().get(1));
            return typeNameQNameExpr.getExpressionKind() == Expression.CONSTANT
                      ? (QNameToken) ((ConstantExpression) typeNameQNameExpr).getValue()
                      : null;
        }
    }

    public static final class CoalesceEqual extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            final List<Expression> args = fo.getArguments();
            final int n = args.size();
            if (n == 0)
                return XQueryType.EMPTY_SEQ;

            final List<XQueryType> tdesc = new ArrayList<XQueryType>(n);
            for (int j = 0; j < n; j++)
                tdesc.add(args.get(j).returnType(optimistic));

            return XQueryType.sequenceOf(tdesc).primeType();
        }
    }

    public static final class DemoteArg extends TypeCheckInterface {
        @Override
        public XQueryType returnType(final FirstOrderExpression fo, boolean optimistic) {
            if (fo.getArguments().size() == 0)
                return XQueryType.EMPTY_SEQ;

            final XQueryType argType = fo.getArguments().get(0).returnType(optimistic);
            final XQueryType primeType = argType.primeType();

            if (argType.isStar())
                return XQueryType.starOf(primeType.effectiveType());
            if (argType.isQuestion())
                return XQueryType.alternateOf(primeType.effectiveType(), XQueryType.EMPTY_SEQ);
            if (argType.isPlus())
                return XQueryType.sequenceOf(primeType.effectiveType(),
                    XQueryType.starOf(primeType.effectiveType()));

            return argType.effectiveType();
        }
    }

}
