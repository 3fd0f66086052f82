/*
 * Reuses LDBuilder, switching to inlined audit and making addFilters add nothing.
 */
package oracle.xml.xquery.rewriting.optimizers;

/**
 * Optimizer for UVM execution model.
 */
public final class UVMOptimizerImpl extends LDOptimizerImpl {
  @Override
  Builder getBuilder() {
    return new UVMBuilder();
  }

  static class UVMBuilder extends LDBuilder {

    @Override
    protected boolean useInlinedAudit() {
      return true;
    }

    @Override
    protected void addFilters() {
      // no filters
    }
  }
}
