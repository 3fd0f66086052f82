/*
 * Gives callers the BigDecimal carried by a decimal atomic token.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;

/**
 * An xs:decimal value.
 */
public interface DecimalToken extends AtomicToken {
    public BigDecimal getDecimalValue();
}
