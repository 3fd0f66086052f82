/*
 * Builds, from a Java class, an XQueryX library module as a token stream that declares one
 * external XQuery function for each usable Java method. createModule runs module(), which walks a
 * fixed nesting of document, module, library module, module declaration and prolog. Every helper
 * appends begin, text and end tokens to the shared m_out buffer in call order, so each
 * beginElement needs its matching endElement. Each function declaration is preceded by option
 * declarations that mark it non-deterministic and name its Java binding. Name/arity pairs recorded
 * in m_outMethods drop later overloads with the same arity, and if none was recorded the caller
 * gets null.
 */
package oracle.xml.xquery.adapter.java;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.OXQOptions;
import oracle.xml.xquery.compiler.parser.XQueryCompiler;
import oracle.xml.xquery.compiler.parser.XQueryXLexer;
import oracle.xml.xquery.compiler.parser.XQueryXTokens;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.ClassTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

import org.apache.xmlbeans.impl.common.XMLChar;

final class JavaModuleGenerator {

    private static final String TNS_PREFIX = "tns";
    private static final String EVALUATE_METHOD = "evaluate";

    private final String m_moduleNamespace;
    private final Class m_class;
    private final String m_className;
    private final TokenFactory m_tf;
    private final XQueryXTokens m_xqxTokens;
    private final String m_modulePrefix;
    private final Namespace m_oraFnNs;
    private final Namespace m_oraJavaNs;
    private final TokenBuffer m_out;
    /**
     * Name and parameter-count pairs already declared; a second Java overload with the same count
     * is skipped, so the module never holds two functions with one name and arity.
     */
    private final Set<Pair<String,Integer>> m_outMethods;


    static TokenBuffer createModule(String moduleNamespace, Class clazz) {
        JavaModuleGenerator javaModuleCreator =
                new JavaModuleGenerator(moduleNamespace, clazz);
        javaModuleCreator.module();
        // A class whose methods were all rejected (for example, one with only instance methods
        // that is not a function evaluator) yields null rather than an empty module.
        return !javaModuleCreator.m_outMethods.isEmpty() ? javaModuleCreator.m_out : null;
    }

    private JavaModuleGenerator(String moduleNamespace, Class clazz) {
        m_moduleNamespace = moduleNamespace;
        m_class = clazz;
        this.m_className = clazz.getName();
        m_tf = BasicTokenFactory.INSTANCE;
        m_xqxTokens = XQueryXLexer.XQUERYX_TOKENS;
        m_modulePrefix = TNS_PREFIX;
        m_oraFnNs = Namespace.ORA_FN;
        m_oraJavaNs = Namespace.ORA_JAVA;
        m_out = new TokenBuffer();
        m_outMethods = new HashSet<Pair<String,Integer>>();
    }

    // The integer arguments of beginElement/attribute are XQueryX token type ids.

    private void module() {
        // The nesting is document, module, libraryModule, then the module declaration and prolog;
        // the two endElement calls close libraryModule and module in reverse order.
        beginDocument();
        beginElement(XQueryCompiler.XQX_E_module);
        beginElement(XQueryCompiler.XQX_E_libraryModule);
        moduleDecl();
        prolog();
        endElement();
        endElement();
        endDocument();
    }

    private void moduleDecl() {
        beginElement(XQueryCompiler.XQX_E_moduleDecl);
        beginElement(XQueryCompiler.XQX_E_prefix);
        text(m_modulePrefix);
        endElement();
        beginElement(XQueryCompiler.XQX_E_uri);
        text(m_moduleNamespace);
        endElement();
        endElement();
    }

    private void prolog() {
        beginElement(XQueryCompiler.XQX_E_prolog);

        // Both namespaces are declared before any function, so the prefixes that optionDecl writes
        // into option names are bound in the prolog.
        namespaceDecl(m_oraFnNs);
        namespaceDecl(m_oraJavaNs);
        // a function evaluator class gets one function for its evaluate
        // method; any other class gets a function for every public static
        // method

        if (OXQFunctionEvaluator.class.isAssignableFrom(m_class))
        {
            try {
                // Looks up the public evaluate(OXQFunctionContext, XQSequence[]) method; a class
                // assignable to OXQFunctionEvaluator without it is treated as an illegal state.
                instanceMethod(m_class.getMethod(EVALUATE_METHOD,
                        new Class[]{
                            OXQFunctionContext.class,
                            XQSequence[].class}));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
        else
        {
            // getMethods returns public methods, inherited ones included; staticMethod rejects
            // every non-static one.
            Method[] methods = m_class.getMethods();
            for (Method method : methods) {
                staticMethod(method);
            }
        }
        endElement();
    }

    private void staticMethod(Method method) {
        if (!Modifier.isStatic(method.getModifiers())) {
            return;
        }
        String name = method.getName();
        // The Java name becomes the function's local name, so it has to be a valid NCName.
        if (!XMLChar.isValidNCName(name)) {
            return;
        }
        Class[] paramClasses = method.getParameterTypes();
        int count = paramClasses.length;
        XQueryType[] paramTypes = new XQueryType[count];
        for (int i = 0; i < count; i += 1) {
            XQueryType paramType =
                    JavaEntityResolver.toXQuerySequenceType(paramClasses[i]);
            // One parameter class without an XQuery sequence type drops the whole method, and no
            // tokens have been emitted for it yet.
            if (paramType == null) {
                return;
            }
            paramTypes[i] = paramType;
        }
        Class retClass = method.getReturnType();
        XQueryType retType =
                JavaEntityResolver.toXQuerySequenceType(retClass);
        if (retType == null) {
            return;
        }
        // Reserving name and arity only after all types map means a rejected overload never blocks
        // a usable one; with foo(int) and foo(String), only the first one in getMethods order that
        // maps is declared.
        if (!addEmittedMethod(name, count)) {
            return;
        }
        // The two option declarations are written directly before the function declaration.
        optionDecl(name, paramClasses);
        functionDecl(name, paramTypes, retType);
    }

    private void instanceMethod(Method method) {

        final String name = method.getName();
        // The declared function always takes one item()* parameter and returns item()*, whatever
        // evaluate's Java signature is.
        final XQueryType[] paramTypes = new XQueryType[] {
            XQueryType.ITEM_STAR
        };
        final XQueryType resultType = XQueryType.ITEM_STAR;

        // the method should be public ( this is only invoked for eval )

        addEmittedMethod(name, method.getParameterTypes().length);
        // A null method name makes the binding option carry only the class name.
        optionDecl(null, null);
        functionDecl(name, paramTypes, resultType);
    }

    private void optionDecl(String methodName, Class<?>[] paramClasses) {
        // Every generated function gets the deterministic option with the value "false".
        optionDecl(m_oraFnNs, OXQOptions.OPTION_FUNCTION_DETERMINISTIC.getLocalPart(),
                Boolean.FALSE.toString());
        // For a method add on class C the binding becomes "C#add(" followed by the parameter class
        // names joined with commas by ClassTools, then ")".
        String binding = m_className;
        if (methodName != null) {
            StringBuilder sb = new StringBuilder(binding);
            sb.append('#');
            sb.append(methodName);
            sb.append('(');
            ClassTools.serializeClassNames(paramClasses, ',', sb);
            sb.append(')');
            binding = sb.toString();
        }

        optionDecl(m_oraJavaNs,
                OXQJavaResolverFactory.OPTION_BINDING.getLocalPart(),
                binding);
    }

    private void functionDecl(String name, XQueryType[] paramTypes,
            XQueryType retType) {
        beginElement(XQueryCompiler.XQX_E_functionDecl);
        functionName(name);
        paramList(paramTypes);
        typeDeclaration(retType);
        // The empty externalDefinition element stands in for a body, marking the function as
        // external.
        beginElement(XQueryCompiler.XQX_E_externalDefinition);
        endElement();
        endElement();
    }

    private void functionName(String name) {
        beginElement(XQueryCompiler.XQX_E_functionName);
        attribute(XQueryCompiler.XQX_A_prefix, m_modulePrefix);
        text(name);
        endElement();
    }

    private void paramList(XQueryType[] paramTypes) {
        beginElement(XQueryCompiler.XQX_E_paramList);
        for (int i = 0, count = paramTypes.length; i < count; i += 1) {
            param(i, paramTypes[i]);
        }
        endElement();
    }

    private void param(int paramId, XQueryType paramType) {
        beginElement(XQueryCompiler.XQX_E_param);
        beginElement(XQueryCompiler.XQX_E_varName);
        // Parameters are named by position: p0, p1, and so on.
        text("p" + paramId);
        endElement();
        typeDeclaration(paramType);
        endElement();
    }

    private void typeDeclaration(XQueryType type) {
        beginElement(XQueryCompiler.XQX_E_typeDeclaration);
        // The prime type and the quantifier are written separately, as an item type followed by an
        // optional occurrence indicator; void is written as empty-sequence().
        if (type.equals(XQueryType.EMPTY_SEQ)) {
            beginElement(XQueryCompiler.XQX_E_voidSequenceType);
            endElement();
        } else {
            // For example, xs:string* is written as an atomicType element for xs:string followed
            // by an occurrence indicator "*".
            itemType(type.primeType());
            occurenceIndicator(type.quantifier());
        }
        endElement();
    }

    private void itemType(XQueryType itemType) {
        // Atomic types are written by QName, node types as kind tests and item() as anyItemType;
        // any other item type is rejected with an exception.
        if (itemType.isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
            beginElement(XQueryCompiler.XQX_E_atomicType);
            qname(itemType.name());
            endElement();
        } else if (itemType.isSubtypeOf(XQueryType.NODE)) {
            beginElement(getNodeTypeToken(itemType));
            endElement();
        } else if (itemType.equals(XQueryType.ITEM)) {
            beginElement(XQueryCompiler.XQX_E_anyItemType);
            endElement();
        } else {
            throw new IllegalArgumentException(itemType.toString());
        }
    }

    /**
     * Only these seven exact node types map to a test; any other node subtype, such as a named
     * element type, throws.
     */
    private int getNodeTypeToken(XQueryType itemType) {
        if (itemType.equals(XQueryType.NODE)) {
            return XQueryCompiler.XQX_E_anyKindTest;
        } else if (itemType.equals(XQueryType.DOCUMENT)) {
            return XQueryCompiler.XQX_E_documentTest;
        } else if (itemType.equals(XQueryType.ANYELEMENT)) {
            return XQueryCompiler.XQX_E_elementTest;
        } else if (itemType.equals(XQueryType.ANYATTRIBUTE)) {
            return XQueryCompiler.XQX_E_attributeTest;
        } else if (itemType.equals(XQueryType.TEXT)) {
            return XQueryCompiler.XQX_E_textTest;
        } else if (itemType.equals(XQueryType.ANYPI)) {
            return XQueryCompiler.XQX_E_piTest;
        } else if (itemType.equals(XQueryType.COMMENT)) {
            return XQueryCompiler.XQX_E_commentTest;
        } else {
            throw new IllegalArgumentException(itemType.toString());
        }
    }

    private void qname(QNameToken qname) {
        // The prefix attribute must be emitted right after the atomicType begin token and before
        // the local-name text.
        attribute(XQueryCompiler.XQX_A_prefix, qname.getPrefix());
        text(qname.getName());
    }

    /**
     * QUANT_QUES is written as "?", QUANT_PLUS as "+" and QUANT_STAR as "*". Any other
     * value writes no indicator element.
     */
    private void occurenceIndicator(int quantifier) {
        String quant = null;
        switch (quantifier) {
            case XQueryType.QUANT_QUES:
                quant = "?";
                break;
            case XQueryType.QUANT_PLUS:
                quant = "+";
                break;
            case XQueryType.QUANT_STAR:
                quant = "*";
                break;
        }
        if (quant != null) {
            beginElement(XQueryCompiler.XQX_E_occurrenceIndicator);
            text(quant);
            endElement();
        }
    }

    /**
     * The option value is written through toString as the text of optionContents.
     */
    private void optionDecl(Namespace nsURI, String localName, Object option) {
        beginElement(XQueryCompiler.XQX_E_optionDecl);
        beginElement(XQueryCompiler.XQX_E_optionName);
        attribute(XQueryCompiler.XQX_A_prefix, nsURI.getPrefix());
        text(localName);
        endElement();
        beginElement(XQueryCompiler.XQX_E_optionContents);
        text(option.toString());
        endElement();
        endElement();
    }

    private void namespaceDecl(Namespace namespace) {
        beginElement(XQueryCompiler.XQX_E_namespaceDecl);
        beginElement(XQueryCompiler.XQX_E_prefix);
        text(namespace.getPrefix());
        endElement();
        beginElement(XQueryCompiler.XQX_E_uri);
        text(namespace.getURI());
        endElement();
        endElement();
    }

    private void beginDocument() {
        emit(m_tf.createBeginDocument(null));
    }

    private void beginElement(int name) {
        // Begin tokens are created from the XQueryX token type registered for the given id.
        emit(m_xqxTokens.getTokenType(name).createBeginNodeToken());
    }

    private void attribute(int name, Object value) {
        // An attribute is emitted as a begin token, an untyped atomic value and an end-attribute
        // token, and it has to follow its element's begin token before any text or child.
        emit(m_xqxTokens.getTokenType(name).createBeginNodeToken());
        emit(m_tf.createUntypedAtomic(value.toString()));
        emit(m_tf.createEndAttribute());
    }

    private void text(Object value) {
        emit(m_tf.createText(value.toString()));
    }

    private void endElement() {
        emit(m_tf.createEndElement());
    }

    private void endDocument() {
        emit(m_tf.createEndDocument());
    }

    private void emit(Token token) {
        // Tokens are appended strictly in call order; nothing in the buffer is reordered later.
        m_out.add(token);
    }

    private boolean addEmittedMethod(String name, int arity) {
        // Returns false when the pair is already present, which is how duplicate name/arity pairs
        // are detected.
        return m_outMethods.add(Pair.of(name, arity));
    }
}
