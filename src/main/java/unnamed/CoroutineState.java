/*
 * Frame for a suspended CoroutineRunner.execute call that holds its saved locals, resume label and
 * result; invokeSuspend stores the result, sets label's sign bit and re-enters execute.
 */
package unnamed;

public final class CoroutineState extends CoroutineBase {
	Object savedObject0;
	Object savedObject1;
	Object savedObject2;
	boolean savedFlag;
	int label;
	Object result;

	public CoroutineState(Continuation continuation) {
		super(continuation);
	}

	@Override
	public Object invokeSuspend(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return CoroutineRunner.execute(null, null, false, this);
	}
}
