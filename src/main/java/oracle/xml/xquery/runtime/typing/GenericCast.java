package oracle.xml.xquery.runtime.typing;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XMLSchemaUnionMemberTypeVisitor;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeSimpleNode;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class GenericCast extends GenericIterator
                            implements Cast
{
   /**
    * State machine for fetchNext: ST_FIRST reads one input token, ST_NEXT walks an array tuple
    * result, ST_DONE yields nothing.
    */
   protected static final int ST_FIRST    = 0;
   protected static final int ST_NEXT     = 1;
   protected static final int ST_DONE     = 2;

   /**
    * The specialized Cast implementation.
    */
   private Cast m_typedCast;

   /** Target type that this cast is to produce. */
   protected XQueryType           m_targetType;

   /** Whether an empty sequence is allowed by a cast. */
   protected boolean              m_allowsEmpty;

   /** Error code used for returning dynamic errors. */
   private XQueryException m_error;

   /**
    * The token iterator that this cast is operating over.
    */
   protected TokenIterator m_input;

   /** Current state. See ST_ constants. */
   protected int m_state;

   /** "Array tuple" with tokens from previous {@link #next} call. */
   protected ArrayTupleToken m_resultTokens;

   /**
    * Current position inside {@link #m_resultTokens}, 0-based.
    * @see #m_resultTokens
    */
   protected int m_resultPtr;

   public GenericCast (Context ctx, Context staticCtx,
                     XQueryType targetType,
                     boolean allowsEmpty,
                     TokenIterator input)
   {
      this(ctx, staticCtx, targetType, allowsEmpty, null, input);
   }

   public GenericCast (Context ctx, Context staticCtx,
                     XQueryType targetType,
                     boolean allowsEmpty,
                     XQueryException error,
                     TokenIterator input)
   {
      super(ctx, staticCtx);

      m_input       = input;
      m_targetType  = targetType;
      m_allowsEmpty = allowsEmpty;
      m_error       = error;
   }

   /**
    * Provides a factory for creating result tokens.
    */
   @Override
   public void setTokenFactory (TokenFactory tokenFactory)
   {
      super.setTokenFactory(tokenFactory);

      // The specialized cast depends on the factory, so it is rebuilt whenever the factory
      // changes; without a target type it stays null until setTargetType.
      if (m_targetType != null)
         m_typedCast = getCastFor(m_context, m_staticContext,
                                  m_tokenFactory, m_targetType);
   }

   @Override
   public TokenIterator clone (CloningContext cc) throws CloneNotSupportedException
   {
      TokenIterator input = cc.getCloneFor(m_input);
      GenericCast clone = new GenericCast(cc.getContext(),
                                          m_staticContext,
                                          m_targetType,
                                          m_allowsEmpty,
                                          m_error,
                                          input);

      // The factory must be set before setFrom so the clone's typed cast is built with the cloned
      // factory.
      clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
      clone.setFrom(this);

      return clone;
   }

   /**
    * Factory method for returning a Cast specialist.
    *
    * This method may return a type-specific implementor of the Cast interface.
    * For types without a specialist, it returns a generic instance that takes
    * the correct action depending on the target type and the dynamic type of
    * the tokens it will be casting at runtime.
    */
   public static Cast getCastFor (Context ctx, Context staticCtx,
                                  TokenFactory tf,
                                  XQueryType targetType)
   {
      SimpleXMLValidator validator = ctx.getSimpleXMLValidator(staticCtx);

      return getCastFor(validator, staticCtx, tf, targetType);
   }

   /**
    * Factory method for returning a Cast specialist.
    *
    * This method may return a type-specific implementor of the Cast interface.
    * For types without a specialist, it returns a generic instance that takes
    * the correct action depending on the target type and the dynamic type of
    * the tokens it will be casting at runtime.
    */
   public static Cast getCastFor (SimpleXMLValidator validator, Context staticCtx,
                                  TokenFactory tf,
                                  XQueryType targetType)
   {
      return getCastForType(validator, staticCtx, tf, targetType);
   }

   /**
    * Static methods that can be used to invoke casts from anywhere.
    */
   public static Token cast (AtomicToken tok, SimpleXMLValidator validator,
                             Context staticCtx, XQueryType targetType)
   throws XQueryException
   {
      // Returns the token unchanged when it is already atomic and of exactly the target type.
      if (!needsCast(tok, staticCtx, targetType, null))
         return tok;
      else
         return GenericCast.getCastFor(validator, staticCtx,
                                       BasicTokenFactory.INSTANCE, targetType)
        .cast(tok);
   }

   /**
    * Factory method for returning a Cast specialist.
    *
    * This method may return a type-specific implementor of the Cast interface.
    * For types without a specialist, it returns a generic instance that takes
    * the correct action depending on the target type and the dynamic type of
    * the tokens it will be casting at runtime.
    */
   private static Cast getCastForType (SimpleXMLValidator validator,
                                       Context ctx, TokenFactory tf,
                                       XQueryType targetType)
   {
      // Order matters: exact matches are tested before the integer subtype test, so integer itself
      // gets IntegerCast rather than IntegerSubtypeCast.
      if (targetType.equals(XQueryType.STRING))
         return new StringCast(validator, tf);

      if (targetType.equals(XQueryType.INTEGER))
         return new IntegerCast(validator, tf);

      if (targetType.equals(XQueryType.ANYURI))
         return new AnyURICast(validator, tf);

      if (targetType.equals(XQueryType.BOOLEAN))
         return new BooleanCast(validator, tf);

      if (targetType.equals(XQueryType.NUMERIC))
         return new NumericCast(validator, tf);

      if (targetType.equals(XQueryType.DECIMAL))
         return new DecimalCast(validator, tf);

      if (targetType.equals(XQueryType.DOUBLE))
         return new DoubleCast(validator, tf);

      if (targetType.equals(XQueryType.FLOAT))
         return new FloatCast(validator, tf);

      if (targetType.equals(XQueryType.QNAME))
         return new QNameCast(validator, tf,
                              ctx.getNamespaceContext());

      if (targetType.equals(XQueryType.NOTATION))
         return new NotationCast(validator, tf,
                                 ctx.getNamespaceContext());

      if (targetType.equals(XQueryType.DATE))
         return new DateCast(validator, tf);

      if (targetType.equals(XQueryType.DATETIME))
         return new DateTimeCast(validator, tf);

      if (targetType.equals(XQueryType.GDAY))
         return new DayCast(validator, tf);

      if (targetType.equals(XQueryType.DURATION))
         return new DurationCast(validator, tf);

      if (targetType.equals(XQueryType.GMONTH))
         return new MonthCast(validator, tf);

      if (targetType.equals(XQueryType.GMONTHDAY))
         return new MonthDayCast(validator, tf);

      if (targetType.equals(XQueryType.TIME))
         return new TimeCast(validator, tf);

      if (targetType.equals(XQueryType.GYEAR))
         return new YearCast(validator, tf);

      if (targetType.equals(XQueryType.GYEARMONTH))
         return new YearMonthCast(validator, tf);

      if (targetType.equals(XQueryType.YEARMONTHDURATION))
         return new YearMonthDurationCast(validator, tf);

      if (targetType.equals(XQueryType.DAYTIMEDURATION))
         return new DayTimeDurationCast(validator, tf);

      if (targetType.equals(XQueryType.UNTYPEDATOMIC))
         return new UntypedAtomicCast(tf);

      if (targetType.equals(XQueryType.BASE64BINARY))
         return new Base64BinaryCast(validator, tf);

      if (targetType.equals(XQueryType.HEXBINARY))
         return new HexBinaryCast(validator, tf);

      // Catches derived integer types such as those restricted by range; the target type is passed
      // so its facets can be applied.
      if (targetType.isSubtypeOf(XQueryType.INTEGER))
         return new IntegerSubtypeCast(validator, tf, targetType);

      if (targetType.equals(XQueryType.ANYATOMICTYPE))
         return new NoCast();

      // Union targets are resolved to their member types; alternates are treated the same way
      // using the type itself as the union.
      if (targetType.simpleVariety() == XQueryTypeSimpleNode.Variety.UNION)
         return GenericCast.getUnionCast(validator, ctx, tf,
                                         targetType, targetType.primeType());

      if (targetType.isAlternate()) // assume union
         return GenericCast.getUnionCast(validator, ctx, tf,
                                         targetType, targetType);

      // Every remaining type falls back to a cast through its lexical form.
      return new LexicalCast(ctx, validator, tf, targetType);
   }

   private static Cast getUnionCast (SimpleXMLValidator validator,
                                     Context ctx, TokenFactory tf,
                                     XQueryType targetType, XQueryType unionType)
   {
      XQueryTypeManager typeMgr = ctx.getTypeManager();

      List<QNameToken> members = XMLSchemaUnionMemberTypeVisitor.memberTypesOf(unionType);
      int size = members.size();

      // Arrays are sized for all members but only the first pos entries are filled; trailing
      // entries stay null when a member type is not found.
      XQueryType[] memberTypes = new XQueryType[size];
      Cast[] memberCasts = new Cast[size];

      // member types that cannot be resolved are skipped
      int pos = 0;
      for (QNameToken q : members)
      {
         XQueryType memberType = typeMgr.findType(q);

         if (memberType != null)
         {
            memberTypes[pos] = memberType;
            memberCasts[pos] = GenericCast.getCastForType(validator, ctx, tf, memberType);
            ++pos;
         }
      }
      // named union types also get a lexical cast to the union type itself
      LexicalCast stringCast = null;
      // Anonymous unions get no lexical fallback cast.
      if (targetType.name() != null)
         stringCast = new LexicalCast(ctx, validator, tf, targetType);

      return new UnionCast(targetType, memberTypes, memberCasts, stringCast,
                            ctx.getTokenTypeMapper());
   }

   /**
    * Sets this iterators target type.
    *
    * If the type is the same as the current one and a specialized cast has
    * already been created, nothing happens. Otherwise the target type is
    * stored and a new specialized cast implementation is looked up for it.
    */
   public void setTargetType (XQueryType type)
   {
      // Compares by identity, so an equal but distinct type object still rebuilds the cast.
      if (type == m_targetType && m_typedCast != null)
         return;

      m_targetType = type;
      m_typedCast = getCastFor(m_context, m_staticContext,
                               m_tokenFactory, m_targetType);
   }

   /**
    * Sets the token iterator that this cast is reading tokens from and
    * resets the state to the first token.
    */
   public void bind (TokenIterator input)
   {
      m_input = input;
      m_state = ST_FIRST;
   }

   @Override
   public void draw (Grapher g)
   {
      super.draw(g);

      // Assumes both the target type and the input are set before drawing.
      g.attribute(getName(), "type", m_targetType.toString());
      g.edge(getName(), m_input.getName(), "input", "");
      ((Drawable)m_input).draw(g);
   }

   /**
    * Opens the input iterator and resets the state.
    */
   @Override
   public void open() throws XQueryException
   {
      super.open();

      m_input.open();

      m_state = ST_FIRST;
      m_resultTokens = null;
   }

   /**
    * Returns the next token produced by casting the input token.
    *
    * The first call reads and casts a single input token. A simple result is
    * returned directly; an array tuple result is returned item by item on
    * this and the following calls.
    */
   @Override
   protected Token fetchNext()
   throws XQueryException
   {
      Token token;

      switch (m_state)
      {
      case ST_FIRST:
         token = m_input.next();

         // An empty input is an error unless the cast allows empty, in which case the result is an
         // empty sequence.
         if (token == null)
         {
            if (!m_allowsEmpty)
               reportUserError(XQueryTypeException.BAD_TYPE, "()");

            m_state = ST_DONE;
            return null;
         }

         // Only the first input token is read; the cast operates on a single item.
         token = cast(token);

         if (Token.Kind.isSimple(token))
         {
            // scalar sequence
            m_state = ST_DONE;
            return token;
         }
         else
         {
            ArrayTupleToken arr = (ArrayTupleToken)token;

            // A zero-arity tuple stands for an empty result sequence.
            if (arr.getArity() == 0)
            {
               // empty sequence
               m_state = ST_DONE;
               return null;
            }

            m_resultTokens = arr;
            m_resultPtr = 0;
            m_state = ST_NEXT;
            // fall through
         }

      // Reached by fall-through after ST_FIRST stores a tuple, so the first item is returned on
      // the same call.
      case ST_NEXT:
         token = m_resultTokens.getItem(m_resultPtr++);

         // Switches to done once the last item is handed out, e.g. arity 3 returns items 0, 1, 2
         // then stops.
         if (m_resultPtr >= m_resultTokens.getArity())
            m_state = ST_DONE;

         return token;

      case ST_DONE:
         return null;

      default:
         throw new IllegalStateException(""+m_state);
      }
   }

   @Override
   public void close()
   throws XQueryException
   {
      m_state = ST_DONE;
      m_resultTokens = null;

      m_input.close();
      super.close();
   }

   /**
    * Converts a single token to the target type.
    *
    * @throws XQueryException If either the input token does not have a valid
    *   type, or if the input token cannot be converted to the target type.
    */
   @Override
   public final Token cast (Token token) throws XQueryException
   {
      // Called for its checks only; it throws when the token's type is unknown or not castable,
      // and its result is ignored.
      needsCast(token, m_staticContext, m_targetType, m_sourceLoc);

      try {
        return m_typedCast.cast(token);
      }
      catch (XQuerySystemException e)
      {
         // System errors pass through untouched, without rewrapping or a source location.
         throw e;
      }
      catch (XQueryException e)
      {
         // A configured error replaces the cast error, carrying the original message; either way
         // the source location is set.
         if (m_error != null)
            e = m_error.create(e, new Object[]{e.getMainMessage()});
         e.setSourceLocation(m_sourceLoc);
         throw e;
      }
   }

   /**
    * Tests whether a token needs to be cast.
    *
    * @param token The token to test.
    *
    * @return True if the token cannot be considered the same type as the
    *   target type of this iterator.
    * @throws XQueryTypeException If the input token cannot be cast to the
    *   target type of this iterator.
    */
   private static boolean needsCast (Token token, Context staticCtx,
                                     XQueryType targetType,
                                     XQuerySourceLocation srcLoc)
   throws XQueryException
   {
      if (token != null)
      {
         // The static context's mapper decides the token type, so a token from another context may
         // map to null and fail.
         XQueryType tokenType = staticCtx.getTokenTypeMapper().getXQueryType(token);

         if (tokenType == null)
            throw XQueryTypeException.BAD_TYPE.create(srcLoc,
                  new Object[]{token.getTypeQName().canonicalString()});

         if (Token.Kind.isSimple(token) && tokenType.equals(targetType))
            // Note: if token comes from our static context, then it is aware
            //       of all the types we are.
            return false;

         // NOTATION targets skip the castability check.
         if (!targetType.equals(XQueryType.NOTATION))
         {
            if (!tokenType.isCastableTo(targetType, false))
               throw XQueryTypeException.BAD_TYPE.create(srcLoc, new Object[]{ tokenType });
         }
      }
      // Null tokens and castable tokens of another type both report that a cast is needed.
      return true;
   }
}
