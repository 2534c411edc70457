/*
 * Iterates an IntSequence by position from zero, reading size() anew on each hasNext call.
 */
package unnamed;

public final class IntSequenceIterator extends IntIterator {
	public int index;
	public final IntSequence sequence;

	public IntSequenceIterator(IntSequence seq) {
		this.sequence = seq;
	}
	
	@Override
	public boolean hasNext() {
		return this.index < this.sequence.size();
	}
	
	@Override
	public int nextInt() {
		int current = this.index++;
		return this.sequence.getInt(current);
	}
}
