package oracle.xml.xquery.runtime.navigation.multipath;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.core.EmptyIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Matches several paths in one pass over the producer, using one shared automaton of States;
 * tokens under matched nodes are copied to one buffer and each consumer variable is bound to
 * ranges of it before the function runs.
 */
public class MultiPathIterator extends GenericIterator
{
	public static final List<Operator> SUPPORTED_OPERATORS;
	/** List of operators supported by this plug in */
	static
	{
		SUPPORTED_OPERATORS = new ArrayList<Operator>(4);
		SUPPORTED_OPERATORS.add(CompilerConstants.ATTRIBUTES);
		SUPPORTED_OPERATORS.add(CompilerConstants.CHILDREN);
		SUPPORTED_OPERATORS.add(CompilerConstants.DESCENDANT);
		SUPPORTED_OPERATORS.add(CompilerConstants.DESCENDANT_OR_SELF);
	}
	private boolean first;
	private TokenIterator producer;
	private TokenIterator function;
	private List<Pair<RTVariable[], Path>> pathExpressions;
	private State rootState;
	private List<TokenIterator> fntStack;
	private TokenIterator top;
	private TokenBuffer resultBuffer;
	private int noOfActiveBuffers;
	private int stateIdCounter = 0;
	private List<State> acceptStates;
	private List<State> allStates;
	private boolean nfaContainsTextCommentPIOrNodeTests = false;
	private boolean nfaContainsAttrTests = false;

	IntListStack stack;

	/**
	 * Construct new multi path iterator.
	 *
	 * @param context          XQuery context for dynamic and static queries.
	 * @param staticContext    XQuery context for static query information.
	 * @param producer          TokenIterator that should be traveersed
	 * @param function          TokenIterator that should be evaluated against input.
	 */
	public MultiPathIterator(Context context, Context staticContext, TokenIterator producer, TokenIterator function)
	{
		super(context, staticContext);
		pathExpressions = new ArrayList<Pair<RTVariable[], Path>>();
		fntStack = new ArrayList<TokenIterator>();
		acceptStates = new ArrayList<State>();
		allStates = new ArrayList<State>();
		// Checked after the lists are built, so a null argument throws before any state exists.
		if (producer == null || function == null) throw new IllegalArgumentException();
		this.producer = producer;
		this.function = function;
		// State ids are indexes into allStates, so each state must get its id in the same order it
		// is added to the list.
		rootState = new State(allStates);
		rootState.setId(stateIdCounter++);
		allStates.add(rootState);
		State tempState = new State(allStates);
		tempState.setId(stateIdCounter++);
		allStates.add(tempState);
		NameTest nt = new NameTest(NameTest.WILDCARD, null, null);
		NodeTest nodeTest = new NodeTest(NodeTypeTest.NODE_TEST, nt);
		// Root moves to state 1 on any node; every added path starts from state 1, so paths begin
		// at the node below the root.
		rootState.addTransition(nodeTest, tempState);

	}

	@Override // GenericIterator
	public TokenIterator clone(CloningContext cContext) throws CloneNotSupportedException
	{
		// The NFA is rebuilt by replaying each path on the clone rather than by sharing the
		// states.
		MultiPathIterator clonedIterator = new MultiPathIterator(cContext.getContext(),
				m_staticContext, cContext.getCloneFor(producer),
				cContext.getCloneFor(function));

		for (Pair<RTVariable[], Path> expression : pathExpressions)
		{
			RTVariable[] consumers = expression.first();
			Path path = expression.second();
			clonedIterator.addPath(cContext.getCloneFor(consumers), path);
		}
		clonedIterator.setTokenFactory(cContext.getCloneFor(m_tokenFactory));
		clonedIterator.setFrom(this);
		return clonedIterator;
	}

	/**
	 * Add new path to multi path iterator. Paths should only match the children axis, all other lookups should
	 * be translated into child lookups.
	 * @param consumers  All the consumers that share the same path
	 * @param p          The path that should be added.
	 */
	public void addPath(RTVariable[] consumers, Path p)
	{
		pathExpressions.add(new Pair<RTVariable[], Path>(consumers, p));

		// Index 1 is the state created in the constructor after the root.
		State currentState = allStates.get(1);

		int pathSize = p.getSize();

		for (int i = 0; i < pathSize; i++)
		{
			NodeTest nt = p.getNodeTest(i);
			Operator ck = p.getOperator(i);

			int ntt = nt.getTypeTest().getKind();

			// These kinds are compared by number as they stand; any one of them turns on the
			// comment, text and PI lookups in consumeProducer.
			if (ntt == 7 || ntt == 6
					|| ntt == 5 || ntt == 0)
				nfaContainsTextCommentPIOrNodeTests = true;

			// Only when some step tests kind 3 are attributes of THICK data source nodes visited.
			if (ntt == 3) nfaContainsAttrTests = true;

			State nextState = new State(allStates);

			if (ck == CompilerConstants.DESCENDANT_OR_SELF)
			{
				// translate into a 3 state chain ?/descendant-or-self::*/?
				// make : ? ->(e:$) s1 -> s2 --> s3
				// into ~ ? ->(e:$) s1 -> s2' ->(!*:*) s2 --> s3;

				State subState = new State(allStates);
				subState.setDescendantOrSelfState();

				// The epsilon flag lets the current state also match the step itself, which gives
				// the "self" part.
				currentState.setEpsilonTransition();

				// The add methods may return an existing state in place of the new one; the new
				// state gets an id and a list place only when it was actually used.
				currentState = currentState.addDescOrSelfTransition(subState);
				if (currentState == subState)
				{
					allStates.add(currentState);
					currentState.setId(stateIdCounter++);
				}
			}
			else if (ck == CompilerConstants.DESCENDANT)
			{
				State subState = new State(allStates);
				subState.setDescendantState();

				currentState = currentState.addDescTransition(subState);
				if (currentState == subState)
				{
					allStates.add(currentState);
					currentState.setId(stateIdCounter++);
				}
			}
			// Every step ends with a node-test transition, after any descendant sub-state chosen
			// above.
			currentState = currentState.addTransition(nt, nextState);

			if (i == pathSize - 1)
			{
				nextState.setAcceptState();
				nextState.addConsumer(consumers);
				if (currentState == nextState)
				{
					acceptStates.add(currentState);
				}
				else
				{
					// Paths ending on a shared state add their consumers to it by merge; the state
					// joins acceptStates only the first time it becomes an accepting state.
					if (!currentState.isAcceptState()) acceptStates.add(currentState);
					currentState.merge(nextState);
				}
			}

			if (currentState == nextState)
			{
				allStates.add(currentState);
				currentState.setId(stateIdCounter++);
			}
		}
	}

	/**
	 * @throws XQueryException
	 * @see #first
	 */
	@Override
	public final void open() throws XQueryException
	{
		super.open();
		resultBuffer = new TokenBuffer();
		stack = new IntListStack();
		fntStack.clear();
		// The stack starts with one group holding only the root, so the first token is matched
		// from the root.
		stack.pushNewGroup();
		stack.add(rootState.getId());
		producer.open();
		top = producer;
		first = true; // not yet consumed producer
		resetAcceptStates();
	}

	/**
	 * @throws XQueryException
	 */
	@Override
	public final void close() throws XQueryException
	{
		// The function is opened only in fetchNext, so it is closed only if that has run.
		if (!first) function.close(); // we only open(), close() function here if producer has been consumed and loaded
		resultBuffer = null; // prepare for GC
		stack = null; // prepare for GC
		fntStack.clear();
		top = null;
		resetAcceptStates();
		super.close();
	}

	/**
	 * @throws XQueryException
	 */
	@Override
	public final void doSkip() throws XQueryException
	{
		// Before the first fetch there is no function output to skip yet.
		if (first) // not yet consumed producer
			defaultSkipToNextNode(); // no special support ;-)
		else
			function.skipToNextNode(); // delegate
	}

	/**
	 * Produces output tokens:
	 * First an almost deep copy of the produced tokens read from the temporal input is calculated, omitting all
	 * tokens that are not part of any mapped sequence and filling the hash from Variables to matched sequences.
	 * Local optimization: if current subsequence matches no NFA state, skip it completely.
	 * Then the &apos;function&apos; is evaluated against each of the populated variables in the hash.
	 * @return Token
	 * @throws XQueryException
	 */
	@Override
	public final Token fetchNext() throws XQueryException
	{
		if (first)
		{
			// The whole producer is read and buffered before the function sees any token, so
			// output starts only after input ends.
			consumeProducer();
			bindVariables();
			function.open();
			first = false;
		}
		return function.next();
	}

	private void consumeProducer() throws XQueryException
	{
		while (true)
		{
			if (top.hasNext())
			{
				Token token = top.next();

				// the temp input sequence is already populated: now just add matching tokens
				switch (token.getKind())
				{
					case Token.Kind.FULL_NODE:
					{
						FullNodeToken beginFNT = (FullNodeToken) token;
						Identifier relativeID = beginFNT.getID();

						// do not treat FNT:s inside matched subsequences
						// (otherwise their attrs and children could be matched again)
						if (stack.groupSize() == 0)
						{
							output(beginFNT);
							break;
						}

						//If node has FNT and custom data source, start processing it
						if (relativeID != null && relativeID.getDataSource().getKind() == DataSource.Kind.THICK)
						{
							DataSource ds = relativeID.getDataSource();
							processFntWithDataSource(beginFNT, ds);
							break;
						}

						// otherwise continue reading from the FNT's own token source
						fntStack.add(top);
						top = beginFNT.getSource(false);
						top.open();
						break;
					}
					case Token.Kind.BEGIN_ATTRIBUTE:
					case Token.Kind.BEGIN_DOCUMENT:
					case Token.Kind.BEGIN_ELEMENT:
					{
						Identifier relativeID = ((NodeToken) token).getID();

						if (relativeID != null && relativeID.getDataSource().getKind() == DataSource.Kind.THICK)
						{
							DataSource ds = relativeID.getDataSource();
							FullNodeToken fullNode = (FullNodeToken) ds.getNode(relativeID);
							// The node is read from its data source, so its tokens in the stream
							// are skipped to avoid handling them twice.
							top.skipToNextNode();
							processFntWithDataSource(fullNode, ds);
							break;
						}
						// Opens a group for this node; the matching end token pops it through
						// removeFromOutput and popGroup.
						processNodeToken((NodeToken) token);
						addForOutput();
						output(token);
						break;
					}
					case Token.Kind.COMMENT:
					case Token.Kind.PI:
					case Token.Kind.TEXT:
						// When no path tests these kinds there is no lookup, so no group is
						// pushed; they are only copied.
						if (nfaContainsTextCommentPIOrNodeTests)
							processCommentTextPi((NodeToken) token);
						else
							output(token);
						break;
					case Token.Kind.END_ATTRIBUTE:
					case Token.Kind.END_DOCUMENT:
					case Token.Kind.END_ELEMENT:
						// The end token is output before removeFromOutput, so each recorded end
						// index points at it.
						output(token);
						removeFromOutput();
						stack.popGroup();
						break;
					default:
						output(token);
				}
			}
			else
			{
				if (exhaustedFNT())
				{
					// input has been exhausted:
					// close input and break out of loop
					assert (top == producer && fntStack.isEmpty());
					assert (noOfActiveBuffers == 0);
					producer.close();
					break;
				}
			}
		}
	}

	/**
	 * Leaf tokens open and close their group at once, as they have no end token.
	 */
	private void processCommentTextPi(NodeToken token)
	{
		processNodeToken(token);
		addForOutput();
		output(token);
		removeFromOutput();
		stack.popGroup();
	}

	/**
	 * Walks a THICK node through its data source, recursing into attributes and children, and
	 * pushes one group per node, popped before return.
	 */
	private final void processFntWithDataSource(FullNodeToken beginFD, DataSource dataSource) throws XQueryException
	{
		// Current group bounds are read before the push, so the loop looks up only the parent's
		// states.
		int start = stack.getCurrentGroupStart();
		int end = stack.getCurrentGroupEnd();

		stack.pushNewGroup(); // for children and attrs

		short tokenKind = beginFD.getBeginKind();
		
		switch (tokenKind)
		{
			case Token.Kind.BEGIN_ELEMENT:
				for (int i = start; i < end; i++)
					allStates.get(stack.get(i)).lookupElement(beginFD.getQName(), stack);
				break;
			case Token.Kind.BEGIN_ATTRIBUTE:
				for (int i = start; i < end; i++)
					allStates.get(stack.get(i)).lookupAttribute(beginFD.getQName(), stack);
				break;
			case Token.Kind.BEGIN_DOCUMENT:
				for (int i = start; i < end; i++)
					allStates.get(stack.get(i)).lookupNode(stack);
				break;
			default:
				break;
		}

		if (stack.groupSize() == 0)
		{
			//This means that the FNT we are supposed to process doesnt match the 
			//paths that we are supposed to match
			stack.popGroup();
			return;
		}

		addForOutput(); // set result buffer to start copying the matched FNT
		output(beginFD);
		removeFromOutput();

		// An attribute has no children, so its group closes right after output.
		if (tokenKind == Token.Kind.BEGIN_ATTRIBUTE)
		{
			stack.popGroup();
			return;
		}

		Identifier relativeId = beginFD.getBeginID();

		if (nfaContainsAttrTests)
		{
			if (tokenKind == Token.Kind.BEGIN_ELEMENT)
			{
				for (Identifier attrId : dataSource.getAttributes(relativeId))
				{
					FullNodeToken attr = (FullNodeToken) dataSource.getNode(attrId);
					processFntWithDataSource(attr, dataSource);
				}
			}
		}

		//child nodes
		Identifier child = dataSource.getFirstChild(relativeId);

		for (; child != null; child = dataSource.getNextSibling(child))
		{
			NodeToken token = dataSource.getNode(child);
			if (token.getKind() == Token.Kind.FULL_NODE)
			{
				processFntWithDataSource((FullNodeToken) token, dataSource);
			}
			else
			{
				if (nfaContainsTextCommentPIOrNodeTests)
					processCommentTextPi(token);
			}
		}

		stack.popGroup();
	}

	/**
	 * Pushes a group for the node's matches and leaves it open; the caller must pop it later.
	 */
	private final void processNodeToken(NodeToken token)
	{
		int start = stack.getCurrentGroupStart();
		int end = stack.getCurrentGroupEnd();

		stack.pushNewGroup(); // for children and attrs
		for (int i = start; i < end; i++)
		{
			State state = allStates.get(stack.get(i));
			switch (token.getKind())
			{
				case Token.Kind.COMMENT:
					state.lookupComment(stack);
					break;
				case Token.Kind.PI:
					state.lookupPI(((PIToken) token).getQName().asQNameToken(), stack);
					break;
				case Token.Kind.TEXT:
					state.lookupText(stack);
					break;
				case Token.Kind.BEGIN_ATTRIBUTE:
					state.lookupAttribute(((BeginAttributeToken) token).getQName(), stack);
					break;
				case Token.Kind.BEGIN_DOCUMENT:
					state.lookupNode(stack);
					break;
				case Token.Kind.BEGIN_ELEMENT:
					state.lookupElement(((BeginElementToken) token).getQName(), stack);
					break;
				default:
					throw new IllegalStateException();
			}
		}
	}

	private final boolean exhaustedFNT() throws XQueryException
	{
		if (fntStack.isEmpty())
		{
			// The last FNT source is closed and reading returns to the producer.
			if (top != producer)
			{
				top.close(); // certainly not producer:
				// if the fntStack is empty then all FNTs must have been processed
				top = producer;
			}
			return true;
		}
		else
		{
			top.close(); // certainly not producer
			// Goes back to the source that was being read when the finished FNT began.
			top = fntStack.remove(fntStack.size() - 1);
			return false;
		}
	}

	private void resetAcceptStates()
	{
		for (int i = 0, size = acceptStates.size(); i < size; i++)
		{
			acceptStates.get(i).reset();
		}
	}

	/**
	 * Tokens are kept only while at least one accepting state is inside a matched node.
	 */
	private final void output(Token token)
	{
		if (noOfActiveBuffers != 0) resultBuffer.add(token);
	}

	/**
	 * Each accepting state in the current group opens a range starting at the next buffer index,
	 * and adds one active buffer.
	 */
	private final void addForOutput()
	{
		int start = stack.getCurrentGroupStart();
		int end = stack.getCurrentGroupEnd();

		for (int i = start; i < end; i++)
		{
			State state = allStates.get(stack.get(i));
			if (state.isAcceptState())
			{
				noOfActiveBuffers++;
				state.addBegin(resultBuffer.size());
			}
		}

	}

	/**
	 * Must see the same group as addForOutput so the active count returns to its value and each
	 * begin gets an end at the last token written.
	 */
	private final void removeFromOutput()
	{
		int start = stack.getCurrentGroupStart();
		int end = stack.getCurrentGroupEnd();

		for (int i = start; i < end; i++)
		{
			State state = allStates.get(stack.get(i));
			if (state.isAcceptState())
			{
				noOfActiveBuffers--;
				state.addEnd(resultBuffer.size() - 1);
			}
		}
	}

	/**
	 * Binds all pathConsumers in pathExpressions to token iterators containing the corresponding token sequences.
	 * @throws XQueryException
	 */
	private final void bindVariables() throws XQueryException
	{
		// for all matched paths: bind variables
		for (int j = 0, size = acceptStates.size(); j < size; j++)
		{
			State acceptState = acceptStates.get(j);

			List<Pair<RTVariable[], TokenBuffer.RangeIterator[]>> matches = acceptState.getConsumers();
			int[] beginIndex = acceptState.getBegin();
			int[] endIndex = acceptState.getEnd();
			int currentBufferSize = acceptState.getSize();
			for (Iterator<Pair<RTVariable[], TokenBuffer.RangeIterator[]>> it = matches.iterator(); it.hasNext();)
			{
				Pair<RTVariable[], TokenBuffer.RangeIterator[]> pair = it.next();
				RTVariable[] currentVars = pair.first();
				TokenBuffer.RangeIterator[] itArr = pair.second();
				for (int i = 0; i < currentVars.length; i++)
				{
					// An accepting state with no recorded ranges binds its variables to the empty
					// sequence, not to an empty buffer range.
					if (currentBufferSize == 0)
					{
						// we wanted to match such path but no such path found:
						// bind the variables to an empty iterator
						currentVars[i].bind(EmptyIterator.INSTANCE);
					}
					else
					{
						// Range iterators are kept in the consumer pairs and reset on later opens
						// in place of new ones.
						if (itArr[i] == null)
							itArr[i] = resultBuffer.rangeiterator(beginIndex, endIndex, currentBufferSize);
						else
							itArr[i].reset(beginIndex, endIndex, currentBufferSize, resultBuffer);
						currentVars[i].bind(itArr[i]);
					}
				}
			}
		}
	}

	/**
	 * Draws one edge per consumer variable, labelled with its path, then the producer and function
	 * edges.
	 */
	@Override
	public void draw(Grapher grapher)
	{
		super.draw(grapher);
		for (Pair<RTVariable[], Path> expression : pathExpressions)
		{
			RTVariable[] variables = expression.first();
			Path p = expression.second();
			for (int i = 0; i < variables.length; i++)
				grapher.edge(this.getName(), variables[i].getName(), p.toString(), "tomato");
		}

		grapher.edge(this.getName(), producer.getName(), "sequence", "");
		grapher.edge(this.getName(), function.getName(), "function", "");
		((Drawable) producer).draw(grapher);
		((Drawable) function).draw(grapher);
	}

	/**
	 * Printf XML representation of the NFA for this iterator.
	 * @param out PrintStream to which xml representation is written.
	 */
	public void printNFA(PrintStream out)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>\n");
		sb.append("<MultiPathMap>\n");
		rootState.printxml(sb, 2);
		sb.append("</MultiPathMap>");
		out.println(sb.toString());
	}
}
