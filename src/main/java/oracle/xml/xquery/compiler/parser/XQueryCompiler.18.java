package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;

public class XQueryCompiler extends XQueryCompilerBase
{
	public static class qNameResolve_return extends TreeRuleReturnScope
	{
		public QNameToken result;
	};

	public static class integerLiteral_return extends TreeRuleReturnScope
	{
		public Expression result;
	};

	public static class integerLiteralToken_return extends TreeRuleReturnScope
	{
		public IntegerToken result;
	};

	public static class decimalLiteralToken_return extends TreeRuleReturnScope
	{
		public DecimalToken result;
	};

	public static class doubleLiteralToken_return extends TreeRuleReturnScope
	{
		public DoubleToken result;
	};

	public static class stringLiteral_return extends TreeRuleReturnScope
	{
		public String result;
	};

	public static final BitSet FOLLOW_constructor_in_primaryExpr9931 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_contextItemExpr_in_primaryExpr9948 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_functionCall_in_primaryExpr9961 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_literal_in_primaryExpr9977 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_orderedExpr_in_primaryExpr9998 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_parenthesizedExpr_in_primaryExpr10015 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_unorderedExpr_in_primaryExpr10026 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_varRefExpr_in_primaryExpr10041 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_namedFunctionRef_in_primaryExpr10059 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_inlineFunctionExpr_in_primaryExpr10071 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_arrayConstructor_in_primaryExpr10083 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_mapConstructor_in_primaryExpr10095 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_unaryLookup_in_primaryExpr10108 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringConstructor_in_primaryExpr10120 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_numericLiteral_in_literal10150 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteral_in_literal10164 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_numericLiteralToken_in_literalToken10195 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteralToken_in_literalToken10207 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteral_in_numericLiteral10237 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteral_in_numericLiteral10249 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteral_in_numericLiteral10261 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteralToken_in_numericLiteralToken10287 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteralToken_in_numericLiteralToken10299 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteralToken_in_numericLiteralToken10311 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_varRef_in_varRefExpr10342 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_VAR_REF_in_varRef10377 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_qNameResolve_in_varRef10381 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr10421 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_parenthesizedExpr10426 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr10466 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_ORDERED_EXPR_in_orderedExpr10503 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_orderedExpr10507 = new BitSet(new long[]{8L});

	// primaryExpr returns [Expression result] : ( constructor | contextItemExpr | functionCall | literal | orderedExpr | parenthesizedExpr | unorderedExpr | varRefExpr | namedFunctionRef | inlineFunctionExpr | arrayConstructor | mapConstructor | unaryLookup | stringConstructor );
	public final Expression primaryExpr() throws RecognitionException
	{
		Expression result=null;


		Expression constructor1 =null;
		Expression contextItemExpr2 =null;
		Expression functionCall3 =null;
		Expression literal4 =null;
		Expression orderedExpr5 =null;
		Expression unorderedExpr7 =null;
		Expression varRefExpr8 =null;
		Expression namedFunctionRef9 =null;
		Expression inlineFunctionExpr10 =null;
		Expression arrayConstructor11 =null;
		Expression mapConstructor12 =null;
		Expression unaryLookup13 =null;
		Expression stringConstructor14 =null;
		parenthesizedExpr_return parenthesizedExpr6 =null;



		try
		{
			int alt15=14;

			switch ( input.LA(1) )
			{
			case 264:
			case 265:
			case 266:
			case 268:
			case 270:
			case 271:
			case 285:
			case 286:
			case 288:
			case 710:
				{
					alt15=1;
				}
				break;
			case 273:
				{
					alt15=2;
				};
				break;
			case 302:
				{
					alt15=3;
				};
				break;
			case 39:
			case 54:
			case 93:
			case 173:
				{
					alt15=4;
				};
				break;
			case 323:
				{
					alt15=5;
				};
				break;
			case 330:
				{
					alt15=6;
				};
				break;
			case 366:
				{
					alt15=7;
				};
				break;
			case 370:
				{
					alt15=8;
				};
				break;
			case 738:
				{
					alt15=9;
				}
				break;
			case 739:
				{
					alt15=10;
				}
				break;
			case 712:
			case 713:
				{
					alt15=11;
				}
				break;
			case 716:
				{
					alt15=12;
				}
				break;
			case 732:
				{
					alt15=13;
				}
				break;
			case 754:
				{
					alt15=14;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 112, 0, input);

				throw nvae;
			}

			switch (alt15)
			{
			case 1:
				{
					pushFollow(FOLLOW_constructor_in_primaryExpr9931);
					constructor1=constructor();
					state._fsp--;

					 result = constructor1; 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_contextItemExpr_in_primaryExpr9948);
					contextItemExpr2=contextItemExpr();
					state._fsp--;

					 result = contextItemExpr2; 
				}
				break;
			case 3:
				{
					pushFollow(FOLLOW_functionCall_in_primaryExpr9961);
					functionCall3=functionCall();
					state._fsp--;

					result = functionCall3; 
				}
				break;
			case 4:
				{
					pushFollow(FOLLOW_literal_in_primaryExpr9977);
					literal4=literal();
					state._fsp--;

					 result = literal4; 
				}
				break;
			case 5:
				{
					pushFollow(FOLLOW_orderedExpr_in_primaryExpr9998);
					orderedExpr5=orderedExpr();
					state._fsp--;

					 result = orderedExpr5; 
				}
				break;
			case 6:
				{
					pushFollow(FOLLOW_parenthesizedExpr_in_primaryExpr10015);
					parenthesizedExpr6=parenthesizedExpr();
					state._fsp--;

					 result = (parenthesizedExpr6!=null?parenthesizedExpr6.result:null); 
				}
				break;
			case 7:
				{
					pushFollow(FOLLOW_unorderedExpr_in_primaryExpr10026);
					unorderedExpr7=unorderedExpr();
					state._fsp--;

					 result = unorderedExpr7; 
				}
				break;
			case 8:
				{
					pushFollow(FOLLOW_varRefExpr_in_primaryExpr10041);
					varRefExpr8=varRefExpr();
					state._fsp--;

					result = varRefExpr8; 
				}
				break;
			case 9:
				{
					pushFollow(FOLLOW_namedFunctionRef_in_primaryExpr10059);
					namedFunctionRef9=namedFunctionRef();
					state._fsp--;

					 result = namedFunctionRef9; 
				}
				break;
			case 10:
				{
					pushFollow(FOLLOW_inlineFunctionExpr_in_primaryExpr10071);
					inlineFunctionExpr10=inlineFunctionExpr();
					state._fsp--;

					 result = inlineFunctionExpr10; 
				}
				break;
			case 11:
				{
					pushFollow(FOLLOW_arrayConstructor_in_primaryExpr10083);
					arrayConstructor11=arrayConstructor();
					state._fsp--;

					 result = arrayConstructor11; 
				}
				break;
			case 12:
				{
					pushFollow(FOLLOW_mapConstructor_in_primaryExpr10095);
					mapConstructor12=mapConstructor();
					state._fsp--;

					 result = mapConstructor12; 
				}
				break;
			case 13:
				{
					pushFollow(FOLLOW_unaryLookup_in_primaryExpr10108);
					unaryLookup13=unaryLookup();
					state._fsp--;

					 result = unaryLookup13; 
				}
				break;
			case 14:
				{
					pushFollow(FOLLOW_stringConstructor_in_primaryExpr10120);
					stringConstructor14=stringConstructor();
					state._fsp--;

					 result = stringConstructor14; 
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}


	public final Expression literal() throws RecognitionException
	{
		Expression result =  null ;

		stringLiteral_return stringLiteral15 =null;
		Expression numericLiteral16 =null;

		

		try
		{
			// ( numericLiteral | stringLiteral )
			int alt16=2;
			int LA16_0 = input.LA(1);

			if ( (LA16_0==39||LA16_0==54||LA16_0==93) )
			{
				alt16=1;
			}

			else if ( (LA16_0==173) )
			{
				alt16=2;
			}

			else
			{
				NoViableAltException nvae =
					new NoViableAltException("", 113, 0, input);

				throw nvae;
			}

			switch (alt16)
			{
			case 1:
				{
					pushFollow(FOLLOW_numericLiteral_in_literal10150);
					numericLiteral16=numericLiteral();
					state._fsp--;

					 result = numericLiteral16; 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteral_in_literal10164);
					stringLiteral15=stringLiteral();
					state._fsp--;

					String text = (stringLiteral15!=null?stringLiteral15.result:null);
					 result = new ConstantExpression(
					currentContext(),m_origCtx.getTokenFactory().createString(text));
					setExprAndLoc((stringLiteral15!=null?((XQueryAST)stringLiteral15.start):null), result);
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}

	
	public final AtomicToken literalToken() throws RecognitionException
	{
		AtomicToken result = null ;

		AtomicToken numericLiteralToken17 =null;
		StringToken stringLiteralToken18 =null;
		
		try
		{
			// ( numericLiteralToken | stringLiteralToken )
			int alt17=2;
			int LA17_0 = input.LA(1);

			if ( (LA17_0==39||LA17_0==54||LA17_0==93) )
			{
				alt17=1;
			}

			else if ( (LA17_0==173) )
			{
				alt17=2;
			}

			else
			{
				NoViableAltException nvae =
					new NoViableAltException("", 114, 0, input);

				throw nvae;
			}

			switch (alt17)
			{
			case 1:
				{
					pushFollow(FOLLOW_numericLiteralToken_in_literalToken10195);
					numericLiteralToken17=numericLiteralToken();
					state._fsp--;

					result = numericLiteralToken17;
				}
				break;

			case 2:
				{
					pushFollow(FOLLOW_stringLiteralToken_in_literalToken10207);
					stringLiteralToken18=stringLiteralToken();
					state._fsp--;

					result = stringLiteralToken18;
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}
		
		return result;
	}

	public final Expression numericLiteral() throws RecognitionException
	{
		Expression result = null ;

		integerLiteral_return integerLiteral19 =null;
		Expression decimalLiteral20 =null;
		Expression doubleLiteral21 =null;

		

		try
		{
			// ( integerLiteral | decimalLiteral | doubleLiteral )
			int alt18=3;
			switch ( input.LA(1) )
			{
			case 93:
				{
					alt18=1;
				}
				break;
			case 39:
				{
					alt18=2;
				}
				break;
			case 54:
				{
					alt18=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 115, 0, input);

				throw nvae;
			}

			switch (alt18)
			{
			case 1:
				{
					pushFollow(FOLLOW_integerLiteral_in_numericLiteral10237);
					integerLiteral19=integerLiteral();
					state._fsp--;

					 result = (integerLiteral19!=null?integerLiteral19.result:null); 
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_decimalLiteral_in_numericLiteral10249);
					decimalLiteral20=decimalLiteral();
					state._fsp--;

					 result = decimalLiteral20; 
				}
				break;
			case 3:
				{
					pushFollow(FOLLOW_doubleLiteral_in_numericLiteral10261);
					doubleLiteral21=doubleLiteral();
					state._fsp--;

					 result = doubleLiteral21; 
				}
				break;
			default :
				break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

	    return result;
	}

	public final AtomicToken numericLiteralToken() throws RecognitionException
	{
		AtomicToken result = null ;

		integerLiteralToken_return integerLiteralToken22 =null;
		decimalLiteralToken_return decimalLiteralToken23 =null;
		doubleLiteralToken_return doubleLiteralToken24 =null;

		

		try
		{
			// ( integerLiteralToken | decimalLiteralToken | doubleLiteralToken )
			int alt19=3;
			switch ( input.LA(1) )
			{
			case 93:
				{
					alt19=1;
				}
				break;
			case 39:
				{
					alt19=2;
				}
				break;
			case 54:
				{
					alt19=3;
				}
				break;
			default:
				NoViableAltException nvae =
					new NoViableAltException("", 116, 0, input);

				throw nvae;
			}

			switch (alt19)
			{
				case 1:
					{
						pushFollow(FOLLOW_integerLiteralToken_in_numericLiteralToken10287);
						integerLiteralToken22=integerLiteralToken();
						state._fsp--;

						result = (integerLiteralToken22!=null?integerLiteralToken22.result:null); 
					}
					break;
				case 2:
					{
						pushFollow(FOLLOW_decimalLiteralToken_in_numericLiteralToken10299);
						decimalLiteralToken23=decimalLiteralToken();
						state._fsp--;

						result = (decimalLiteralToken23!=null?decimalLiteralToken23.result:null); 
					}
					break;
				case 3:
					{
						pushFollow(FOLLOW_doubleLiteralToken_in_numericLiteralToken10311);
						doubleLiteralToken24=doubleLiteralToken();
						state._fsp--;

						result = (doubleLiteralToken24!=null?doubleLiteralToken24.result:null); 
					}
					break;
				default :
					break;
			}

		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}
		
		return result;
	}
	
	public final Expression varRefExpr() throws RecognitionException
	{
		Expression result = null ;

		varRef_return varRef25 =null;

		try
		{
			{
				pushFollow(FOLLOW_varRef_in_varRefExpr10342);
				varRef25=varRef();
				state._fsp--;

				QNameToken varRef = (varRef25!=null?varRef25.result:null);
				boolean error = (varRef == null);
				if (!error)
				{
					Variable var = currentContext().getVariable(varRef);
					if (var == null)
					{
						// not yet declared: remember the reference so it can be resolved later
						VariableRef ref = new VariableRef(currentContext(), varRef);
						if (m_unresolvedVarRefs == null)
						{
							m_unresolvedVarRefs = new ArrayList<VariableRef>();
						}
						m_unresolvedVarRefs.add(ref);
						result = ref;
					}
					else
					{
						result = var.createRef(currentContext(),
							createLocation((varRef25!=null?((XQueryAST)varRef25.start):null)));
					}
				}
				
				if (error)
				{
					result = createCompileErrorExpression();
				}
				setExprAndLoc((varRef25!=null?((XQueryAST)varRef25.start):null), result);
            }
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}

	public static class varRef_return extends TreeRuleReturnScope
	{
		public QNameToken result;
	};

	
	// varRef returns [QNameToken result] : ^( VAR_REF qNameResolve ) ;
	public final varRef_return varRef() throws RecognitionException
	{
		varRef_return retval = new varRef_return();
		retval.start = input.LT(1);

		qNameResolve_return qNameResolve26 =null;

		
		retval.result = null;
		
		try
		{
			{
				{
					match(input,370,FOLLOW_VAR_REF_in_varRef10377);
					{
						match(input, 2, null);
						pushFollow(FOLLOW_qNameResolve_in_varRef10381);
						qNameResolve26=qNameResolve('\u0004');
						state._fsp--;

						match(input, 3, null);

						retval.result = (qNameResolve26!=null?qNameResolve26.result:null);
						Variable var = currentContext().getVariable(retval.result);
						if (var != null)
						{
							if (m_xqseMode)
							{
								// a declared XQSE variable must be initialized before it is read
								if (m_xqseDeclaredVars.contains(var) && !currentContext().xqse_isVarInitialized(var))
								{
									//  For example, for { declare $x as xs:int; $x+1; $x := 1;}, $x+1 raises SXTY0006.
									reportRecoverableError((qNameResolve26!=null?((XQueryAST)qNameResolve26.start):null),
										XQueryTypeException.SXTY0006.create(createLocation((qNameResolve26!=null?((XQueryAST)qNameResolve26.start):null)), new Object[]{retval.result.serialize()}));
								}
							}
						}
					}
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return retval;
	}
	
	public static class parenthesizedExpr_return extends TreeRuleReturnScope
	{
		public Expression result;
	};

	
	public final parenthesizedExpr_return parenthesizedExpr() throws RecognitionException
	{
		parenthesizedExpr_return retval = new parenthesizedExpr_return();
		retval.start = input.LT(1);

		Expression expr28 =null;


		XQueryAST PARENTHESIZED_EXPR29=null;

		
		retval.result = null;
		boolean booleanExpr = true;	 // true when the content is a comma sequence
		
		try
		{
			// ^( PARENTHESIZED_EXPR ( expr )? )
			{
				{
					PARENTHESIZED_EXPR29 = (XQueryAST) match(input,330,FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr10421);
					if ( input.LA(1)==2 )
					{
						match(input, 2, null);
						// ( expr )?
						int alt20=2;
						int LA20_0 = input.LA(1);

						if ( (LA20_0==246||LA20_0==296) )
						{
							alt20=1;
						}
						switch (alt20)
						{
						case 1:
							{
								pushFollow(FOLLOW_expr_in_parenthesizedExpr10426);
								expr28=expr();
								state._fsp--;

								retval.result = expr28;
							}
							break;

						}

						match(input, 3, null);
					}
					retval.result = retval.result != null ? retval.result :
					CompilerTools.generateEmptySeqExpr(currentContext());

					booleanExpr = (retval.result.getExpressionKind() == '\u0002'
						&& ((FirstOrderExpression)retval.result).getOperator() == CompilerConstants.CONCATENATE);
					PARENTHESIZED_EXPR29.setExpression(retval.result);
					if (retval.result.getSourceLocation() == null || booleanExpr)
					{
						retval.result.setSourceLocation(createLocation(PARENTHESIZED_EXPR29));
					}
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return retval;
	}
	
	
	// contextItemExpr returns [Expression result] : ^( CONTEXT_ITEM_EXPR ) ;
	
	public final Expression contextItemExpr() throws RecognitionException
	{
		Expression result = null ;

		XQueryAST CONTEXT_ITEM_EXPR30=null;

		

		try
		{
			{
				{
					CONTEXT_ITEM_EXPR30 = (XQueryAST) match(input,273,FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr10466);
					result = searchContextItem(CONTEXT_ITEM_EXPR30);
					setExprAndLoc(CONTEXT_ITEM_EXPR30, result);
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}



	public final Expression orderedExpr() throws RecognitionException
	{
		Expression result = null ;

		Expression expr32 =null;
		XQueryAST ORDERED_EXPR31=null;

		

		try
		{
			// ^( ORDERED_EXPR ( expr )? )
			{
				{
					ORDERED_EXPR31 = (XQueryAST) match(input,323,FOLLOW_ORDERED_EXPR_in_orderedExpr10503);
					if ( input.LA(1)==2 )
					{
						match(input, 2, null);
						// ( expr )?
						int alt21=2;
						int LA21_0 = input.LA(1);

						if ( (LA21_0==246||LA21_0==296) )
						{
							alt21=1;
						}
						switch (alt21)
						{
						case 1:
							{
								pushFollow(FOLLOW_expr_in_orderedExpr10507);
								expr32=expr();
								state._fsp--;

							}
							break;

						}

						match(input, 3, null);
					}
					result = expr32 != null ? expr32 : CompilerTools.generateEmptySeqExpr(currentContext());

					m_origCtx.setOrdering(Ordering.ORDERED);
				}
			}
		}
		catch (RecognitionException e)
		{
			reportError(e);
			recover(input,e);
		}

		return result;
	}
}
