/*
 * Lets code walk the compiler's expression tree by double dispatch: a node's accept method calls
 * the visit method for its own class, as ExternalVariable.accept calls visitExternalVariable with
 * itself. No method here goes down into child expressions, so a visitor that must reach nested
 * nodes has to make those calls from its own overrides. Since every body is empty, a new node kind
 * can gain a visit method here without breaking visitors that ignore it.
 */
package oracle.xml.xquery.compiler;

/**
 * A visitor for the expression tree.
 * <p>
 * Every visit method does nothing by default; subclasses override 
 * the ones they need.
 * </p>
 */
public abstract class ExpressionVisitor {
    
    public void visitCastExpression(CastExpression e) {}
    public void visitComplexConstantExpression(ComplexConstantExpression e) {}
    public void visitConstantExpression(ConstantExpression e) {}
    public void visitConvertSimpleOperandExpression(ConvertSimpleOperandExpression e) {}
    public void visitCountVariable(CountVariable e) {}
    public void visitCreateIndexExpression(CreateIndexExpression e) {}
    public void visitDummyVariable(DummyVariable e) {}
    /**
     * ExternalVariable.accept lands here with the variable itself; its default-value variable and
     * binding-exists links are not visited by this dispatch.
     */
    public void visitExternalVariable(ExternalVariable e) {}
    public void visitFilterExpression(FilterExpression e) {}
    public void visitFirstOrderExpression(FirstOrderExpression e) {}
    public void visitFLWRExpression(FLWRExpression e) {}
    /**
     * A ForLetVariable held as an external variable's default value is reached only if an override
     * of visitExternalVariable calls accept on it.
     */
    public void visitForLetVariable(ForLetVariable e) {}
    public void visitGeneralFLWGDORExpression(GeneralFLWGDORExpression e) {}
    public void visitGroupByExpression(GroupByExpression e) {}
    public void visitGroupVariable(GroupVariable e) {}
    public void visitIfThenElseExpression(IfThenElseExpression e) {}
    public void visitInstanceOfExpression(InstanceOfExpression e) {}
    public void visitInternalVariable(InternalVariable e) {}
    public void visitJoinExpression(JoinExpression e) {}
    public void visitLetExpression(LetExpression e) {}
    public void visitMapExpression(MapExpression e) {}
    public void visitMapReduceExpression(MapReduceExpression e) {}
    public void visitMatchExpression(MatchExpression e) {}
    public void visitMatchChildPathExpression(MatchChildPathExpression e) {}
    public void visitMultiPathExpression(MultiPathExpression e) {}
    public void visitNodeConstructor(NodeConstructor e) {}
    public void visitParameterVariable(ParameterVariable e) {}
    public void visitPartitionVariable(PartitionVariable e) {}
    public void visitPromoteTypeExpression(PromoteTypeExpression e) {}
    public void visitQuantifiedExpression(QuantifiedExpression e) {}
    public void visitSortExpression(SortExpression e) {}
    public void visitTreatExpression(TreatExpression e) {}
    public void visitTypeMatchExpression(TypeMatchExpression e) {}
    public void visitTypeswitchExpression(TypeswitchExpression e) {}
    public void visitCastableExpression(CastableExpression e) {}
    
    // ----------------------------------------------------------------- 
    // Update Facility
    // ----------------------------------------------------------------- 
    
    public void visitInsertExpression(InsertExpression e) {}
    /**
     * A visitor that must act on every update-facility node has to override each of these methods,
     * because the defaults do not forward to one another.
     */
    public void visitDeleteExpression(DeleteExpression e) {}
    public void visitRenameExpression(RenameExpression e) {}
    public void visitReplaceExpression(ReplaceExpression e) {}
    public void visitTransformExpression(TransformExpression e) {}
    
    public void visitExitExpression(ExitExpression e) {}
    public void visitSetExpression(SetExpression e) {}
    public void visitWhileExpression(WhileExpression e) {}
    public void visitBlockExpression(BlockExpression e) {}
    public void visitBlockVariable(BlockVariable e) {}
    public void visitApplyExpression(ApplyExpression e) {}
    public void visitTryCatchExpression(TryCatchExpression e) {}
    public void visitCatchClauseVariable(CatchClauseVariable e) {}
    public void visitEvalExpression(EvalExpression e) {}
    public void visitSwitchExpression(SwitchExpression e) {}
    
    public void visitArrayConstructor(ArrayConstructor e) {}
    public void visitMapConstructor(MapConstructor e) {}
    /**
     * Overriding visitFirstOrderExpression does not cover this node: neither default forwards to
     * the other, so a visitor that handles calls needs both overrides.
     */
    public void visitDynamicFirstOrderExpression(DynamicFirstOrderExpression e) {}
}
