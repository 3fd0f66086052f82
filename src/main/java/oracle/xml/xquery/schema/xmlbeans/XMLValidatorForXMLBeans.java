/*
 * Validates a stream of XQuery tokens against XML Schema types with an XMLBeans Validator, turning
 * untyped input into typed output. The tokens of each start tag, its attributes and any text after
 * it are held in a buffer until the next element boundary or flushTokens. processTokensOnHold then
 * replays them to the XMLBeans validator as BEGIN, ATTR, ENDATTRS and TEXT events through one
 * shared event object, and END events come from end elements. Each replayed token goes to an
 * output queue with its type profile, along with typed values, defaulted attributes and default
 * element text. The XMLBeans validator is built lazily on the first replay, from the validation
 * mode, the first element name and any xsi:type seen on it.
 */
package oracle.xml.xquery.schema.xmlbeans;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.schema.ValidatingIterator;
import oracle.xml.xquery.schema.XMLValidator;
import oracle.xml.xquery.schema.XMLValidatorUtil;
import oracle.xml.xquery.schema.XQuerySchemaManager;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.EndElementToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlQName;
import org.apache.xmlbeans.XmlValidationError;
import org.apache.xmlbeans.impl.schema.BuiltinSchemaTypeSystem;
import org.apache.xmlbeans.impl.validator.Validator;
import org.apache.xmlbeans.impl.values.XmlListImpl;

// Validator works as an internal forward-only filter between XML-validating operator
// (which invokes giveToken) and the rest of the plan (which invokes getToken()).
public final class XMLValidatorForXMLBeans implements XMLValidator {

    /**
     * Names of non-xsi attributes already handled in the current start tag, so
     * addDefaultAttributes adds only the missing ones; cleared after each start tag.
     */
    private final Set<QName> m_attsSeen;
    /**
     * Created once, by createValidator, on the first call of processTokensOnHold; every event
     * method below needs it.
     */
    private Validator m_beansValidator;
    private final XQuerySchemaManager m_schemaManager;
    /**
     * Reused for every validator event: it carries the element or attribute name, the text, the
     * xsi values and a stack of namespace contexts pushed and popped per element.
     */
    private final EventForXMLBeans m_event;

    /**
     * The top is the innermost open element; pushed in processBeginElementToken, popped after its
     * end token is written.
     */
    private final Deque<ElementStackEntry> m_elementStack;

    /**
     * Element declaration most recently begun. processText sets it to null, so at an end element
     * it is still set only when no text came since a begin element, which is when declared default
     * text is added.
     */
    private SchemaLocalElement m_recentElement;
    /**
     * Type name of the most recently begun element, used to type its default value.
     */
    private QName m_recentElementTypeQName;

    /**
     * Bit set of the S_ and F_ constants below; S_INIT stays set until the validator exists.
     */
    private int m_state;

    private final TokenFactory m_tokenFactory;

    /**
     * Pending start tag tokens, attribute values and any content tokens after them, all
     * materialized; replayed and cleared by processTokensOnHold.
     */
    private final List<Token> m_tokensOnHold;

    /**
     * First-in, first-out queue drained by getToken.
     */
    private final List<Token> m_tokensOut;
    /**
     * Name of the first element given while S_INIT is set; createValidator checks it and looks it
     * up.
     */
    private QNameToken m_validationElementName;

    /**
     * Optional. Supplies the expected element name in STRICT and LAX mode, and the required type
     * name in TYPE mode.
     */
    private TokenIterator m_validationNameIter;
    private XMLValidator.ValidationMode m_validationMode;

    private final SimpleXMLValidatorForXMLBeans m_simpleValidator;

    /**
     * S_INIT uses bit 0x1, which no other flag shares, so clearing it leaves the others intact.
     */
    private static final int S_INIT = 0x0000001;

    private static final int S_NORMAL = 0x0000;
    private static final int S_HOLD_TOKENS = 0x0002;
    private static final int S_INSIDE_ATTRIBUTE = 0x0004;
    /**
     * Set when a held begin element has been replayed; it tells processTokensOnHold to send
     * ENDATTRS and add default attributes.
     */
    private static final int F_END_START_TAG = 0x0008;
    /**
     * One of these xsi flags is set, from XSI_MAP, while the value of that xsi attribute is being
     * read; setXSIValue tests them in this order.
     */
    private static final int F_SET_XSI_NIL = 0x0100;
    private static final int F_SET_XSI_NO_NS_SCHEMA_LOC = 0x0200;
    private static final int F_SET_XSI_SCHEMA_LOC = 0x0400;
    private static final int F_SET_XSI_TYPE = 0x0800;
    private static final int F_SET_XSI_ALL = F_SET_XSI_NIL | F_SET_XSI_NO_NS_SCHEMA_LOC
            | F_SET_XSI_SCHEMA_LOC | F_SET_XSI_TYPE;

    public XMLValidatorForXMLBeans(XQuerySchemaManager schemaManager,
            TokenFactory tokenFactory) {
        m_schemaManager = schemaManager;
        m_tokenFactory = tokenFactory;
        m_attsSeen = new HashSet<QName>();
        m_elementStack = new ArrayDeque<ElementStackEntry>();
        m_event = new EventForXMLBeans();
        m_state = S_INIT;
        m_tokensOnHold = new ArrayList<Token>();
        m_tokensOut = new ArrayList<Token>();
        // Strict until setValidationMode is called; the mode is read only once, when the validator
        // is built.
        m_validationMode = XMLValidator.ValidationMode.STRICT;
        m_simpleValidator = new SimpleXMLValidatorForXMLBeans(m_schemaManager);
    }

    /**
     * Returns false when nothing is held. Otherwise it replays the held start tag and content so
     * their output tokens become available, for example at the end of input.
     */
    @Override
    public boolean flushTokens() throws XQueryException {
        if (!hasTokenOnHold())
            return false;
        else {
            processTokensOnHold();
            return true;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the queue is empty, so callers check hasToken first.
     */
    @Override
    public Token getToken() {
        return m_tokensOut.remove(0);
    }

    @Override
    public void giveToken(Token token) throws XQueryException {
        try {
            // Validation exceptions from any branch are caught below. Only errors of error
            // severity or XmlValidationError instances become VALIDATION_FAILED; others end the
            // call without an exception.
            switch (token.getKind()) {
            case Token.Kind.UNTYPEDATOMIC:
            {
                // Only attribute values are kept. An untyped value outside an attribute is
                // dropped, because element values are rebuilt as typed tokens by processText from
                // the validator. The xsi value is recorded in the event before the start tag is
                // replayed, so createValidator and the begin element token can use it.
                if ((m_state & S_INSIDE_ATTRIBUTE) != 0) {
                    setXSIValue((UntypedAtomicToken) token);
                    addToHold(token);
                }
                break;
            }

            case Token.Kind.NAMESPACE:
                throw new IllegalStateException(String.valueOf(token));

            case Token.Kind.TEXT:
            {
                // With a start tag pending, text joins the hold list. The start tag is then
                // replayed first, and all text up to the next element boundary is validated as one
                // string, so "1" and "2" become "12".
                if ((m_state & S_HOLD_TOKENS) != 0) {
                    addToHold(token);
                    break;
                }
                // validate the text directly, using the hold list only as a temporary buffer
                final String text = ((TextToken) token).getContent().getStringValue();
                // pos is where the token lands, so removing at pos undoes the add whatever was
                // held before it.
                final int pos = m_tokensOnHold.size();
                m_tokensOnHold.add(token);
                processText(m_tokensOnHold, pos, m_tokensOnHold.size(), text);
                m_tokensOnHold.remove(pos);
                break;
            }

            case Token.Kind.END_ATTRIBUTE:
                // end of attribute: leave the attribute and xsi states
                addToHold(token);
                // Clears the xsi flags too, so a later untyped value is not taken as another xsi
                // value.
                m_state &= ~(S_INSIDE_ATTRIBUTE | F_SET_XSI_ALL);
                break;

            case Token.Kind.BEGIN_ELEMENT:
            {
                final BeginElementToken beginElem = (BeginElementToken) token;

                //
                // Remember the name of the first element to validate
                //
                if ((m_state & S_INIT) != 0 && m_validationElementName == null)
                    m_validationElementName = (QNameToken) beginElem.getQName().asQNameToken().materialize();
                
                // The parent's pending start tag and content are replayed before this child's, so
                // the validator sees events in document order.
                if ((m_state & S_HOLD_TOKENS) != 0)
                {
                    processTokensOnHold();
                }

                // A new namespace scope holds this element's extra bindings and the binding of its
                // own name, so QName values such as xsi:type on it resolve against them.
                m_event.pushNamespaceContext();

                final NamespaceContext nsContext = m_event.getNamespaceContext();
                final NamespaceBindings auxNS = beginElem.getAuxNamespaces();
                if (auxNS != null) {
                    final List<?> l = auxNS.getNamespaceBindings();
                    for (int i = 0, n = l.size(); i < n; ++i)
                        nsContext.addNamespace((NamespaceBinding) l.get(i));
                }

                nsContext.addNamespace(beginElem.getQName());

                addToHold(token);
                m_state |= S_HOLD_TOKENS;
                break;
            }

            case Token.Kind.END_ELEMENT:
            {
                final EndElementToken endToken = (EndElementToken) token;
                // An element with no content still has its start tag held, and it must be replayed
                // before the END event.
                if ((m_state & S_HOLD_TOKENS) != 0)
                    processTokensOnHold();
                processEndElementToken(endToken);
                // Popped after the END event so the end is handled within the element's own
                // namespace scope.
                m_event.popNamespaceContext();
                break;
            }
            case Token.Kind.BEGIN_ATTRIBUTE:
            {
                final QNameToken qn = ((BeginAttributeToken) token).getQName().asQNameToken();
                if (qn.hasURI())
                    m_event.getNamespaceContext().addNamespace(qn);
                addToHold(token);
                // getXSIFlag returns 0 for a non-xsi name, so in that case only S_INSIDE_ATTRIBUTE
                // is added.
                m_state |= S_INSIDE_ATTRIBUTE | getXSIFlag(qn);
                break;
            }

            default:
                // Other kinds, such as comments and processing instructions, keep their place
                // behind a pending start tag or pass straight through.
                if ((m_state & S_HOLD_TOKENS) != 0)
                    addToHold(token);
                else
                    addToOut(token);
                break;
            }
        } catch (final XMLBeansUtil.ValidationException e) {
            if (e.m_xmlError.getSeverity() == XmlError.SEVERITY_ERROR
                    || e.m_xmlError instanceof XmlValidationError)
                throw XQueryDynamicException.VALIDATION_FAILED.create(e, e.m_xmlError);
        }
    }

    @Override
    public boolean hasToken() {
        return !m_tokensOut.isEmpty();
    }

    private boolean hasTokenOnHold() {
        return !m_tokensOnHold.isEmpty();
    }

    @Override
    public void setValidationMode(final XMLValidator.ValidationMode inValidationMode) {
        assert (inValidationMode != null);
        m_validationMode = inValidationMode;
    }

    @Override
    public void setValidationName(final TokenIterator validationNameIter) {
        m_validationNameIter = validationNameIter;
    }

    /**
     * Builds the XMLBeans validator for the root of the validated content. STRICT and LAX look up
     * a global element by the first element's name, and LAX falls back to the root's xsi:type and
     * then to anyType. TYPE looks up a named type from the name iterator. Any other mode leaves
     * type, field and loader null.
     */
    private Validator createValidator() throws XQueryException {

        SchemaType st = null;
        SchemaField cfield = null;
        SchemaTypeLoader stloader = null; // not just the namespace's schema - think imports

        switch (m_validationMode) {
        case STRICT:
        case LAX:
        {
            // When a name was supplied, it must equal the first element's name, or
            // ELEMENT_TYPE_NOT_FOUND is thrown.
            if (m_validationNameIter != null){
                final Token qn = m_validationNameIter.next();
                if (!m_validationElementName.equals(qn)) {
                    throw XQueryDynamicException.ELEMENT_TYPE_NOT_FOUND.create(m_validationElementName
                            .canonicalString());
                }
            }
            final QName result = m_validationElementName.asQName();

            stloader = m_schemaManager.findNativeElementLoader(result);

            final SchemaGlobalElement global = stloader != null ? stloader.findElement(result) : null;

            if (global != null) {
                st = global.getType();
                cfield = global;
            } else {
                // Only LAX gets past a missing global element.
                if (m_validationMode == XMLValidator.ValidationMode.STRICT)
                    throw XQueryDynamicException.ELEMENT_TYPE_NOT_FOUND
                            .create(m_validationElementName.canonicalString());

                // Stored by setXSIValue while the root start tag was held, since the validator is
                // created only when that tag is replayed.
                final String xsiTypeNameStr = m_event.getXsiType();
                if (xsiTypeNameStr != null){
                    QNameToken xsiTypeNameToken = (QNameToken) simpleValidate(xsiTypeNameStr, XQueryType.QNAME, XmlQName.type);
                    final QName xsiTypeQName = xsiTypeNameToken.asQName();
                    // The type's own namespace is tried only when no loader was found for the
                    // element's name.
                    if (stloader == null)
                    {
                        stloader = m_schemaManager.findNativeTypeLoader(xsiTypeQName);
                    }
                    if (stloader != null) 
                    {
                        st = stloader.findType(xsiTypeNameToken.asQName());
                    }
                    
                    
                    if (st != null)
                    {
                        cfield = st.getContainerField();
                    }
                    
                }


                // With neither a global element nor a known xsi:type, the content is validated as
                // anyType, using a LazySchemaTypeLoader when no loader was found.
                if (st == null) {
                    // Unrecognized
                    st = BuiltinSchemaTypeSystem.ST_ANY_TYPE;
                    cfield = st.getContainerField();
                    if (stloader == null) {
                        stloader = new LazySchemaTypeLoader(m_schemaManager);
                    }
                }
            }
            break;
        }

        case TYPE:
        {
            // TYPE mode needs the name iterator set. An unknown namespace or type name is an
            // IllegalStateException here, not a dynamic error.
            final Token tt = m_validationNameIter.next();

            final QName result = ((QNameToken) tt).asQName();
            stloader = m_schemaManager.findNativeTypeLoader(result);

            if (stloader == null)
                throw new IllegalStateException(String.valueOf(result));

            st = stloader.findType(result);

            if (st == null)
                throw new IllegalStateException(String.valueOf(result));

            cfield = st.getContainerField();
            break;
        }

        default:
            break;
        }

        return new Validator(st, cfield, stloader, XMLBeansUtil.DEFAULT_VALIDATION_OPTIONS, null);
    }

    /**
     * An open element as the validator saw it: its name, for the END event, and its declaration
     * and type, for naming anonymous types.
     */
    private static final class ElementStackEntry {
        final QName m_name;
        final SchemaLocalElement m_element;
        final SchemaType m_type;

        ElementStackEntry(QName name, SchemaLocalElement e, SchemaType type) {
            m_name = name;
            m_element = e;
            m_type = type;
        }

        @Override
        public String toString() {
            return String.valueOf(m_name);
        }
    }

    /**
     * Called right after ENDATTRS. For each attribute of the current element's type that has a
     * default value and was not in the start tag, it writes a begin attribute, the typed default
     * value and an end attribute. With no current element declaration it writes nothing. Either
     * way it clears m_attsSeen for the next start tag.
     */
    private void addDefaultAttributes() throws XQueryException {
        final SchemaLocalElement ele = m_beansValidator.getCurrentElement();
        if (ele == null) {
            m_attsSeen.clear();
            return;
        }
        final SchemaType st = ele.getType();

        for (final SchemaProperty ap : st.getAttributeProperties()) {
            if (ap.hasDefault() == SchemaProperty.NEVER)
                continue;

            final QName name = ap.getName();
            if (m_attsSeen.contains(name))
                continue;

            final SchemaType at = ap.getType();

            addToOut(m_tokenFactory.createBeginAttribute(createQNameToken(name), getTypeProfile(at)));

            final XmlAnySimpleType type = ap.getDefaultValue();
            final SchemaType sType = type.schemaType();
            mapType(sType, getTypeName(sType), type);

            addToOut(m_tokenFactory.createEndAttribute());
        }
        m_attsSeen.clear();
    }

    /**
     * Type profile keyed by the type's name, or by a generated name for an anonymous type.
     */
    private XQueryTypeProfile getTypeProfile(SchemaType ast) {
        return SimpleXMLValidatorForXMLBeans.getTypeProfile(
                BasicTokenFactory.INSTANCE.createQName(getTypeName(ast)),
                ast);
    }

    private void addToHold(Token token) {
        m_tokensOnHold.add(token.materialize());
    }

    /**
     * Every output token goes through normalizeOutToken first.
     */
    private void addToOut(Token token) throws XQueryException {
        m_tokensOut.add(ValidatingIterator.normalizeOutToken(token, m_tokenFactory));
    }

    private void addToOut(Token[] ta) throws XQueryException {
        for (final Token t : ta)
            addToOut(t);
    }

    private QNameToken createQNameToken(final QName qn) {
        return m_tokenFactory.createQName(qn);
    }

    /**
     * Maps a given simple value, such as a default, to tokens under the given type name. A
     * non-simple result is an ArrayTupleToken whose items are written one by one.
     */
    private void mapType(final SchemaType sType, final QName name, final XmlAnySimpleType type)
            throws XQueryException {
        final Token t = SimpleXMLValidatorForXMLBeans.mapSimpleType(sType,
                SimpleXMLValidatorForXMLBeans.getTypeProfile(BasicTokenFactory.INSTANCE.createQName(name),
                        sType), m_tokenFactory, type);

        if (Token.Kind.isSimple(t))
            addToOut(t);
        else
            addToOut(((ArrayTupleToken) t).getTokens());
    }

    /**
     * Maps the validator's current value, so it must run right after the event that supplied the
     * text; a type that is not simple writes nothing.
     */
    private void mapType(final SchemaType sType) throws XQueryException {
        final boolean isSimple = sType.getSimpleVariety() != SchemaType.NOT_SIMPLE;

        if (isSimple) {
            final Token t = SimpleXMLValidatorForXMLBeans.mapSimpleType(sType, getTypeProfile(sType),
                    m_tokenFactory, m_beansValidator);

            if (Token.Kind.isSimple(t))
                addToOut(t);
            else
                addToOut(((ArrayTupleToken) t).getTokens());
        }
    }

    /**
     * Precondition: nextToken is the held value right after the begin attribute, which the caller
     * skips. The four xsi attributes bypass the validator and get fixed types: boolean for nil,
     * anyURI for the two schema location attributes, and QName for type. Other attributes go to
     * the validator as ATTR events. They are typed from the declaration it finds, or left untyped
     * under anySimpleType when it finds none.
     */
    private void processBeginAttributeToken(final BeginAttributeToken token, final Token nextToken)
            throws XQueryException {
        if (nextToken.getKind() != Token.Kind.UNTYPEDATOMIC)
            throw new IllegalStateException("expected UntypedAtomicToken; got: "
                    + nextToken.toString());

        final String nextEventText = ((UntypedAtomicToken) nextToken).getStringValue();
        final QNameToken attrName = token.getQName().asQNameToken();

        switch (getXSIFlag(attrName)) {
        case F_SET_XSI_NIL:
            addToOut(m_tokenFactory.createBeginAttribute(XMLValidatorUtil.XSI_NIL,
                    XQueryType.BOOLEAN.profile()));
            addToOut(
                    simpleValidate(nextEventText, XQueryType.BOOLEAN, XmlBoolean.type));
            return;

        case F_SET_XSI_NO_NS_SCHEMA_LOC:
            addToOut(m_tokenFactory.createBeginAttribute(XMLValidatorUtil.XSI_NO_NS_SCHEMA_LOC,
                    XQueryType.ANYURI.profile()));
            addToOut(
                    simpleValidate(nextEventText, XQueryType.ANYURI, XmlAnyURI.type));
            return;

        case F_SET_XSI_SCHEMA_LOC:
        {
            addToOut(m_tokenFactory.createBeginAttribute(XMLValidatorUtil.XSI_SCHEMA_LOC,
                    XQueryType.ANYURI.profile()));
            // The value is a whitespace-separated list; each URI becomes its own anyURI token
            // under one attribute.
            final String urls[] = XmlListImpl
                    .split_list(nextEventText);
            for (final String url : urls) {
                addToOut(
                        simpleValidate(url, XQueryType.ANYURI, XmlAnyURI.type));
            }
            return;
        }

        case F_SET_XSI_TYPE:
            addToOut(m_tokenFactory.createBeginAttribute(XMLValidatorUtil.XSI_TYPE,
                    XQueryType.QNAME.profile()));
            addToOut(
                    simpleValidate(nextEventText, XQueryType.QNAME, XmlQName.type));
            return;
        }

        final QName attQName = attrName.asQName();
        m_event.m_qName = attQName;
        m_event.m_text = nextEventText;

        // The validator resolves the attribute declaration from this event, and
        // getCurrentAttribute is read right after it.
        m_beansValidator.nextEvent(Validator.ATTR, m_event);
        final SchemaField sf = m_beansValidator.getCurrentAttribute();
        XQueryTypeProfile typeProfile;
        if (sf != null) {
            final SchemaType asType = sf.getType();
            typeProfile = SimpleXMLValidatorForXMLBeans.getTypeProfile(asType,
                    getNamespaceForAnonymousType());
        } else {
            typeProfile = XQueryType.ANYSIMPLETYPE.profile();
        }

        addToOut(m_tokenFactory.createBeginAttribute(attrName, typeProfile, null, token
                .getInfoSetTypeName()));

        if (sf != null)
            mapType(sf.getType());
        else
            addToOut(nextToken);

        // xsi attributes return before this line, so they never suppress a default attribute.
        m_attsSeen.add(attQName);
    }

    /**
     * Sends BEGIN, then pushes the element before writing its begin token, so a name made for its
     * anonymous type can use its own global declaration. The begin token carries the element's
     * type profile, or anyType when the validator has no type, and a nilled flag from the recorded
     * xsi:nil.
     */
    private void processBeginElementToken(BeginElementToken token) throws XQueryException {
        final QNameToken name = token.getQName().asQNameToken();

        final QName qname = name.asQName();
        m_event.m_qName = qname;

        m_beansValidator.nextEvent(Validator.BEGIN, m_event);

        m_recentElement = m_beansValidator.getCurrentElement();

        final SchemaType sType = m_beansValidator.getCurrentElementSchemaType();

        m_elementStack.push(new ElementStackEntry(qname, m_recentElement, sType));

        XQueryTypeProfile typeProfile;
        if (sType != null) {
            m_recentElementTypeQName = getTypeName(sType);
            typeProfile = SimpleXMLValidatorForXMLBeans.getTypeProfile(
                    BasicTokenFactory.INSTANCE.createQName(m_recentElementTypeQName),
                    sType);
        } else {
            typeProfile = XQueryType.ANYTYPE.profile();
        }

        addToOut(m_tokenFactory.createBeginElement(name, typeProfile, token.getAuxNamespaces(),
                m_tokenFactory.createBoolean(
                        Boolean.valueOf(m_event.getXsiNil()).booleanValue()
        )));
    }

    /**
     * Named types keep their name; anonymous ones get a name built by XMLBeansUtil in the
     * namespace from getNamespaceForAnonymousType.
     */
    private QName getTypeName(final SchemaType sType) {
        final QName type = sType.getName();
        if (type != null)
            return type;
        else
            return XMLBeansUtil.getTypeNameOf(sType, getNamespaceForAnonymousType());
    }

    /**
     * ArrayDeque iterates from the top, so the innermost match wins; for example, an anonymous
     * type of a global element uses that element's namespace. Throws when no open element has a
     * named type or a global declaration.
     */
    private String getNamespaceForAnonymousType() {
        // namespace of the innermost named type or global element on the element stack
        for (final ElementStackEntry ese : m_elementStack) {
            final SchemaType ptype = ese.m_type;
            if (ptype != null && !ptype.isAnonymousType()) {
                return ptype.getName().getNamespaceURI();
            }

            final SchemaLocalElement pe = ese.m_element;
            if (pe instanceof SchemaGlobalElement) {
                return pe.getName().getNamespaceURI();
            }
        }
        throw new IllegalStateException(m_elementStack.toString());
    }

    /**
     * System exceptions pass through unchanged; other query exceptions become VALIDATION_FAILED
     * with the original message.
     */
    private Token simpleValidate(final String nextEventText, final XQueryType xqType,
            final SchemaType sType) throws XQueryException
    {
        try {
            return m_simpleValidator.validate(nextEventText, xqType, sType, m_event.getNamespaceContext(),
                    (char) 0, m_tokenFactory);
        } catch (final XQuerySystemException e) {
            throw e;
        } catch (final XQueryException e) {
            throw XQueryDynamicException.VALIDATION_FAILED.create(e, e.getMessage());
        }
    }

    /**
     * The END event uses the name on top of the element stack, not the name in the end token.
     */
    private void processEndElementToken(final EndElementToken token) throws XQueryException {
        m_event.m_qName = m_elementStack.peek().m_name;

        // append default values to stream
        m_beansValidator.nextEvent(Validator.END, m_event);
        // An element that got no text since a begin element and is declared with a default gets
        // the default text and its typed value before the end token. For example, an empty element
        // with default 0 gets text 0 and the value 0 under the element's type name.
        if (m_recentElement != null && m_recentElement.isDefault()) {
            final String s = m_recentElement.getDefaultText();
            addToOut(m_tokenFactory.createText(s));

            final XmlAnySimpleType defaultValue = m_recentElement.getDefaultValue();
            if (defaultValue != null) {
                final SchemaType sType = defaultValue.schemaType();
                mapType(sType, m_recentElementTypeQName, defaultValue);
            } else {
                addToOut(m_tokenFactory.createUntypedAtomic(s));
            }
            m_recentElement = null;
        }

        // append token
        addToOut(token);
        m_elementStack.pop();
    }

    /**
     * Requires the validator to exist, so text arriving before any held start tag has been
     * replayed throws. It writes the tokens in [low, high), then the typed value of the current
     * element when its type is simple or has simple content; element-only, mixed and empty content
     * get none.
     */
    private void processText(final List<Token> l, final int low, final int high, final String text)
            throws XQueryException {
        if ((m_state & S_INIT) != 0)
            throw new IllegalStateException();

        m_event.m_text = text;
        m_beansValidator.nextEvent(Validator.TEXT, m_event);

        final SchemaType sType = m_beansValidator.getCurrentElementSchemaType();

        final int ct = sType.getContentType();

        // whitespace-only text is kept only for mixed content
        final boolean removeWhitespace = ct != SchemaType.MIXED_CONTENT;

        for (int i = low; i < high; ++i) {
            final Token t = l.get(i);
            if (removeWhitespace && t.getKind() == Token.Kind.TEXT) {
                if (StringTools.onlyWhites(((TextToken) t).getContent().getStringValue()))
                    continue;
            }
            addToOut(t);
        }

        switch (ct) {
        case SchemaType.NOT_COMPLEX_TYPE:
        {
            mapType(sType);
            break;
        }

        case SchemaType.SIMPLE_CONTENT:
        {
            mapType(sType.getContentBasedOnType());
            break;
        }

        default:
            break;
        }

        // Text was seen, so no default text is added at the end of this element.
        m_recentElement = null;
    }

    /**
     * Replays the held tokens in order. First comes the start tag part, up to the first comment,
     * processing instruction or text, then ENDATTRS with default attributes, then everything left
     * as content. It ends by clearing the hold list and resetting the whole state to S_NORMAL,
     * which also drops S_HOLD_TOKENS and F_END_START_TAG.
     */
    private void processTokensOnHold() throws XQueryException {
        // Created here rather than on the first token, so the root's xsi attributes are already
        // recorded.
        if ((m_state & S_INIT) != 0) {
            m_beansValidator = createValidator();
            m_state &= ~S_INIT;
        }

        int i = 0;
        final int n = m_tokensOnHold.size();
        loop: for (; i < n; ++i) {
            final Token t = m_tokensOnHold.get(i);
            switch (t.getKind()) {
            case Token.Kind.NAMESPACE:
                addToOut(t);
                continue;

            case Token.Kind.END_ATTRIBUTE:
                addToOut(t);
                continue;

            case Token.Kind.BEGIN_ELEMENT:
                processBeginElementToken((BeginElementToken) t);
                m_state |= F_END_START_TAG;
                continue;

            case Token.Kind.BEGIN_ATTRIBUTE:
                processBeginAttributeToken((BeginAttributeToken) t,
                        m_tokensOnHold.get(++i));
                continue;

            case Token.Kind.COMMENT:
            case Token.Kind.PI:
            case Token.Kind.TEXT:
                // From the first content token on, the rest is handled after ENDATTRS.
                break loop;

            default:
                throw new IllegalStateException("unexpected token: "
                        + Token.Kind.toString(t.getKind()));
            }
        }

        if ((m_state & F_END_START_TAG) != 0) {
            m_event.clear();
            m_beansValidator.nextEvent(Validator.ENDATTRS, m_event);
            addDefaultAttributes();
        }

        // Content tokens that include some text go through processText as one string; if there are
        // only comments or processing instructions, they are written unchanged.
        if (i < n) {
            final String text = getTextValue(m_tokensOnHold, i, m_tokensOnHold.size());
            if (text != null) {
                processText(m_tokensOnHold, i, m_tokensOnHold.size(), text);
            } else {
                for (int j = i; j < n; ++j)
                    addToOut(m_tokensOnHold.get(j));
            }
        }

        m_tokensOnHold.clear();
        m_state = S_NORMAL;
    }

    /**
     * Returns the concatenation of the text tokens in [begin, end), skipping other kinds, or null
     * when there are none. For example, text "ab", a comment and text "c" give "abc".
     */
    private String getTextValue(final List<Token> l, final int begin, final int end) {
        final String s;

        switch (end - begin) {
        case 0:
            s = null;
            break;
        case 1:
        {
            final Token t = l.get(begin);
            if (t.getKind() == Token.Kind.TEXT)
                s = ((TextToken) t).getContent().getStringValue();
            else
                s = null;
            break;
        }

        default:
        {
            StringBuilder sb = null;
            for (int i = begin; i < end; ++i) {
                final Token t = l.get(i);
                if (t.getKind() == Token.Kind.TEXT) {
                    final String ss = ((TextToken) t).getContent().getStringValue();
                    if (sb == null)
                        sb = new StringBuilder();
                    sb.append(ss);
                }
            }
            s = (sb != null) ? sb.toString() : null;
        }
            break;
        }
        return s;
    }

    /**
     * Returns 0 for any name that is not one of the four xsi attributes.
     */
    private int getXSIFlag(final QNameToken qn) {
        final Integer i = XSI_MAP.get(qn);
        return i != null ? i.intValue() : 0;
    }

    /**
     * Validates the xsi attribute value marked in m_state and stores its serialized form in the
     * event; a non-xsi attribute stores nothing.
     */
    private void setXSIValue(final UntypedAtomicToken token) throws XQueryException {
        if ((m_state & F_SET_XSI_NIL) != 0) {
            m_event.m_xsiNil = ((AtomicToken) simpleValidate(token.getStringValue(),
                    XQueryType.BOOLEAN, XmlBoolean.type)).serialize();
        } else if ((m_state & F_SET_XSI_NO_NS_SCHEMA_LOC) != 0) {
            m_event.m_xsiNoLoc = ((AtomicToken) simpleValidate(token.getStringValue(),
                    XQueryType.ANYURI, XmlAnyURI.type)).serialize();
        } else if ((m_state & F_SET_XSI_SCHEMA_LOC) != 0) {
            // Each URI is validated on its own, and the results are joined with single spaces.
            final String[] urls = XmlListImpl.split_list(token.getStringValue());
            final StringBuilder sb = new StringBuilder();
            for (final String url : urls) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(((AtomicToken) simpleValidate(url, XQueryType.ANYURI,
                        XmlAnyURI.type)).serialize());
            }
            m_event.m_xsiLoc = sb.toString();
        } else if ((m_state & F_SET_XSI_TYPE) != 0) {
            m_event.m_xsiType = ((AtomicToken) simpleValidate(token.getStringValue(),
                    XQueryType.QNAME, XmlQName.type)).serialize();
        }
    }

    /**
     * Keyed by QNameToken, so lookups depend on QNameToken equality with the incoming attribute
     * name.
     */
    private static final Map<QNameToken, Integer> XSI_MAP = CollectionTools.unmodifiableMap(
            Pair.of(XMLValidatorUtil.XSI_NIL, Integer.valueOf(F_SET_XSI_NIL)),
            Pair.of(XMLValidatorUtil.XSI_NO_NS_SCHEMA_LOC, Integer.valueOf(F_SET_XSI_NO_NS_SCHEMA_LOC)),
            Pair.of(XMLValidatorUtil.XSI_SCHEMA_LOC, Integer.valueOf(F_SET_XSI_SCHEMA_LOC)),
            Pair.of(XMLValidatorUtil.XSI_TYPE, Integer.valueOf(F_SET_XSI_TYPE)));

}
