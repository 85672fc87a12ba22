/*
 * Scrambles ints, longs, doubles, bytes, strings, string maps and 2D int grids into deterministic
 * outputs, all driven by the seed field. Each public method stands alone: it starts local state,
 * key and mix words from seed and fixed constants, folds each input element through wrapping
 * additions, multiplications, shifts, rotations and XORs, and emits either one result per element
 * or one final word. Calls share no state besides seed, which is public and mutable, so assigning
 * it changes every later result, while the same seed and input always give the same output. Input
 * sizes are capped at 32 array elements, 64 characters or sequence items, and 16 by 16 grid cells,
 * and null arrays, strings and maps are treated as empty.
 */
package app.hash23;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash102.SeedMixer;

public final class HashMixer6 {
	/**
	 * Every method reads this as the starting point of its mixing; because it is public and not
	 * final, assigning it changes all later outputs of this instance.
	 */
	public int seed = 629670;
	/**
	 * Set once in the constructor; scrambleBytes and shuffleBytes take a parameter of the same
	 * name that hides this field inside those methods.
	 */
	public final long salt;

	public HashMixer6(){
		salt = 445139050L;
	}

	/**
	 * Returns one long per element, up to 32, where each entry is a running sum: out[i] is
	 * out[i-1] plus the packed word for element i, wrapping on long overflow. Null or empty input
	 * gives an empty array.
	 */
	public long[] hashLongs(int[] nums){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139096;
		int mix = reverseBytes ^ 0x1a884898;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] out = new long[s];
		long acc = 0L;
		for(; index < s; index++){
			int value = nums[index];
			// XORing mix with mix ^ key leaves mix equal to key, so each element starts its rounds
			// from the current key.
			mix ^= mix ^ key;
			int rounds = 4;
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				state = (mix + key) * 303 - Integer.rotateRight(mix, value & 0x1f);
				// key ^ key is zero, so this adds rotateRight(mix, next) to mix, with next running
				// 3, 2, 1, 0 over the four rounds.
				mix -= (key ^ key) - Integer.rotateRight(mix, next & 0x1f);
				rounds = next;
			}
			key = key - ((mix | value) ^ mix & 0x112) + ((value + state) * 545 ^ Integer.rotateRight(mix, mix & 0x1f));
			state += this.seed ^ mix;
			// Shifts bind tighter than ^, and & tighter than ^, so this is (high << 32) ^ (key &
			// 0xffffffffL): the upper word comes from the rotated key, state and mix, the lower
			// word is key read as unsigned. For key = -1 the mask gives 0xffffffffL, not -1L, so
			// the sign extension does not spill into the high word.
			acc += (long) (Integer.rotateLeft(key, 7) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/**
	 * Mixes a, b and seed into folded and tail, then runs Euclid's algorithm on two operands built
	 * from |a| and |b| and XORs their greatest common divisor with the mixed words.
	 */
	public long pairHash(int a, int b){
		int mixed = a ^ b ^ this.seed;
		int bits = Integer.bitCount(mixed) ^ 0x1a8849ff;
		int acc = bits + bits - (mixed + mixed) * 303;
		int state = this.seed;
		int key = state ^ 0x1a8849ff ^ ((0x1a8849ff | state) ^ 0x1d) ^ bits;
		int mix = key + acc ^ 0x1a8849ff;
		int rounds = 1;
		while(true){
			int next = rounds - 1;
			if(rounds <= 0) break;
			key ^= this.seed * key;
			// With a single round next is 0, so mix * next adds nothing and only the shift by
			// acc's low five bits changes acc.
			acc += (mix >>> (acc & 0x1f)) + mix * next;
			rounds = next;
		}
		int folded = acc + Integer.rotateLeft(mix, this.seed & 0x1f);
		int tail = mix - (key * folded ^ (Integer.highestOneBit(mix) ^ mix));
		// Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of a
		// negative number; adding a masked byte plus 1 makes each operand between 1 and 2^31 +
		// 256, so the loop never starts on zero.
		long left = Math.abs((long) a) + (folded & 0xff) + 1L;
		long right = Math.abs((long) b) + (tail & 0xff) + 1L;
		// Euclid's algorithm on the two seeded operands
		while(true){
			long previous = left;
			left = right;
			// Example: left 12, right 8 gives previous 12, left 8, right 4; then previous 8, left
			// 4, right 0; then previous 4 and left 0, so the gcd 4 is XORed with the mixed words.
			if(left == 0L){
				return previous ^ (key ^ (Integer.rotateLeft(tail, 4) ^ folded));
			}
			right = previous % left;
		}
	}

	/**
	 * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
	 * whose mixed word has bit 1 clear; joining the returned chunks gives those characters back in
	 * order. Null or empty input returns an empty array.
	 */
	public String[] splitChunks(String str){
		int state = this.seed;
		int key = 0x1a884947 ^ Integer.reverse(state);
		if(str == null) str = "";
		int s = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder out = new StringBuilder();
		for(int i = 0; i < s; i++){
			char ch = str.charAt(i);
			// lowestOneBit isolates the character's lowest set bit, 0 for the character with code
			// 0, so only that bit of the character feeds step.
			int step = key + (Integer.lowestOneBit(ch) ^ state);
			for(int j = 0; j < 2; j++){
				state = state ^ state << (step & 0x1f) ^ ((step | step) ^ step & 0x2d7);
			}
			int mix = (state | step) ^ state & 0x2ba ^ (state + ch) * 139;
			state = state + mix + (Integer.bitCount(step) ^ mix);
			key = step + (state + ch - (step + state) * 89);
			out = out.append(ch);
			// The current character is appended before the test, so a closed chunk always holds at
			// least one character.
			if(((Integer.rotateLeft(mix, 28) ^ state ^ key) & 2) == 0){
				parts.add(out.toString());
				out = new StringBuilder();
			}
		}
		// Keeps the trailing characters that did not end on a cut, so no character within the
		// first 64 is dropped.
		if(out.length() > 0) parts.add(out.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Multiplies each of the first 32 values by (k + 1) / (|mix| + 1), with k a 7-bit value from 0
	 * to 127. The factor is always positive, so finite values keep their sign, zero stays zero and
	 * NaN stays NaN.
	 */
	public double[] scaleDoubles(double[] xs){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139949;
		int mix = reverse ^ 0x1a884bed;
		int index = 0;
		int s = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[s];
		for(; index < s; index++){
			// The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern
			// is 0x3FF0000000000000, those bits are all zero.
			int bits = (int) Double.doubleToLongBits(xs[index]);
			int step = mix - (key << (key & 0x1f) ^ mix * mix);
			key = key - (key * state - key * bits) - (state + state);
			// In int arithmetic key - bits equals key only when bits is 0, so this branch runs for
			// values whose low word is zero, such as 0.0, 1.0, 2.0 or 0.5.
			if(key - bits == key){
				key -= Integer.reverseBytes(key) ^ state;
				// state ^ state cancels, so this adds key + key to state.
				state += state ^ state ^ key + key;
			}else{
				step = state - this.seed;
			}
			mix = step - (step >>> (this.seed & 0x1f));
			// A square is 0 or 1 modulo 4, also under int wraparound, so branch is 0 when mix is
			// even and 1 when it is odd.
			int branch = mix * mix & 3;
			if(branch != 0){
				if(branch != 1){
					mix ^= (mix + state) * 211;
				}else{
					mix -= mix - key;
				}
			}else{
				key += key >> (mix & 0x1f);
			}
			state *= mix;
			// Converting mix to double before Math.abs avoids the negative result of
			// Math.abs(Integer.MIN_VALUE); the denominator is at least 1, so the division never
			// divides by zero.
			out[index] = xs[index] * (((Integer.rotateLeft(key, 29) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Works like pairHash, but the Euclid operands are |a| + (mixed & 0xff) + 1 and |b| + 189, so
	 * the second operand depends only on b.
	 */
	public long pairHashB(int a, int b){
		int mixed = a ^ b ^ this.seed;
		// >>> binds tighter than ^, so the constant is shifted right by a's low five bits before
		// being XORed with its bit count ^ mixed.
		int key = (Integer.reverse(mixed) ^ 0x1a8849bc) + (445139388 >>> (a & 0x1f) ^ (Integer.bitCount(445139388) ^ mixed));
		for(int i = 0; i < 2; i++){}
		int state = this.seed;
		int acc = key + (0x1a8849bc ^ state);
		int tail = acc - (state ^ acc);
		long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
		long right = Math.abs((long) b) + 188 + 1L;
		// Euclid's algorithm on the two seeded operands
		while(true){
			long previous = left;
			left = right;
			if(left == 0L){
				// + binds tighter than ^, so the gcd is XORed with mixed ^ (rotated constant +
				// tail).
				return previous ^ (mixed ^ Integer.rotateLeft(445139388, 9) + tail);
			}
			right = previous % left;
		}
	}

	/**
	 * Walks the first 64 characters from last to first and adds a weight of 1 to 4, taken from
	 * mix's low two bits, to one of six buckets per character, so the bucket total lies between s
	 * and 4s. Null or empty input gives six zeros.
	 */
	public int[] bucketCounts(String str){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139709;
		int mix = reverseBytes ^ 0x1a884afd;
		if(str == null) str = "";
		int s = Math.min(str.length(), 64);
		int[] buckets = new int[6];
		for(int i = 0; i < s; i++){
			char ch = str.charAt(s - 1 - i);
			int step = key ^ mix + key;
			int acc = step ^ (Integer.reverse(step) ^ mix) - (step ^ step);
			Integer.reverseBytes(acc);
			int round = 0;
			int rounds;
			// rounds is set to 3 on every pass, so when this loop exits it still holds 3 and
			// drives the next loop for exactly three rounds.
			while(true){
				rounds = 3;
				if(round >= 3) break;
				// Each of the three passes sets state to state ^ (2 * state), wrapping.
				state ^= state + state;
				round++;
			}
			int shifted = mix - (state >>> (state & 0x1f));
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				state = shifted + ch;
				acc += Integer.highestOneBit(acc) ^ state;
				rounds = next;
			}
			key = acc + Integer.rotateLeft(acc, this.seed & 0x1f);
			mix = shifted ^ ((state | state) ^ state & 0xcd) - (shifted >>> (this.seed & 0x1f));
			// Masking with 0x7fffffff clears the sign bit so the remainder is in 0..5; % on a
			// negative int would give a negative index.
			buckets[((Integer.rotateLeft(key, 7) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Builds a new map whose keys are prefix + original key + a hex tag mixed from the key's
	 * hashCode and the running words, and whose values are the originals as strings. The words
	 * carry over between entries, so each tag depends on every earlier entry in the input's
	 * iteration order.
	 */
	public Map<String,String> hashKeys(Map<String,String> values, String prefix){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139969;
		int mix = reverseBytes ^ 0x1a884c01;
		// LinkedHashMap keeps the output entries in the order the input map was iterated.
		Map<String,String> out = new LinkedHashMap<>();
		if(values == null) return out;
		if(prefix == null) prefix = "";
		for(Map.Entry<String,String> next : values.entrySet()){
			// String.valueOf turns a null key into the text "null" instead of throwing; values are
			// handled the same way below.
			String id = String.valueOf(next.getKey());
			int hash = id.hashCode();
			int current = this.seed;
			int step = state - (((key | current) ^ key & 0x6d) - (key - hash));
			state = step ^ (step + mix) * 739 - (key << (hash & 0x1f));
			mix += state ^ current;
			for(int j = 0; j < 2; j++){
				state = mix << (state & 0x1f);
				key = key << (state & 0x1f) ^ this.seed * mix;
			}
			key += Integer.lowestOneBit(key) ^ mix ^ this.seed + key;
			// toHexString prints the tag unsigned with no leading zeros, 1 to 8 digits. If two
			// entries build the same key, put keeps the later value and the output has fewer
			// entries than the input.
			out.put(prefix + id + Integer.toHexString(Integer.rotateLeft(key, 19) ^ state ^ mix), String.valueOf(next.getValue()));
		}
		return out;
	}

	/**
	 * Maps each of the first 32 ints to one output int; state, key and mix carry from element to
	 * element, so each output depends on all earlier elements as well as its own.
	 */
	public int[] mixInts(int[] nums){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139531;
		int mix = reverseBytes ^ 0x1a884a4b;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[s];
		for(; index < s; index++){
			int value = nums[index];
			int step = ((state | value) ^ state & 0x260) - (mix + state) * 977;
			int acc = state + (key ^ value);
			// step ^ step is zero, so key becomes the negation of reverse(value) ^ step.
			key = (step ^ step) - (Integer.reverse(value) ^ step);
			mix = step + (step >>> (step & 0x1f));
			// Only the low two bits of mix ^ value pick the update applied this round.
			int branch = (mix ^ value) & 3;
			if(branch != 0){
				if(branch != 1){
					if(branch != 2){
						if(branch != 3){
							acc = key ^ value;
						}else{
							mix = (Integer.reverse(mix) ^ acc) + mix * acc;
						}
					}else{
						key += ((key | mix) ^ key & 0x16f) + (this.seed ^ acc);
					}
				}else{
					acc ^= this.seed + acc ^ mix - key;
				}
			}else{
				key = ((acc | mix) ^ acc & 0x3c3) - (key & 0x47 ^ (key | mix));
			}
			// state folds acc and key together and carries into the next element's step.
			state = acc - ((acc + key) * 383 - (acc - key));
			out[index] = Integer.rotateLeft(key, 16) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Folds up to 32 entries, last first, into one long whose high word comes from key and state
	 * and whose low word is the constant's low 32 bits. With null or empty input the loop does not
	 * run and the initial key and state decide the result.
	 */
	public long foldLongs(long[] values){
		int state = this.seed;
		int key = Integer.reverse(state) ^ 0x1a884a52;
		int s = (values == null) ? 0 : Math.min(values.length, 32);
		for(int i = 0; i < s; i++){
			long value = values[s - 1 - i];
			int step;
			// The product wraps, so this is a signed 32-bit comparison.
			if((445139538 + state) * 143 >= key){
				step = key - (state - state ^ 445139538 >>> (state & 0x1f));
			}else{
				step = Integer.reverse(this.seed) ^ 0x1a884a52;
			}
			// taps holds two shift amounts for the loop below; only their low five bits are used.
			int[] taps = new int[2];
			state += ((step | state) ^ step & 0x3e3) - 445139538 * state;
			int acc = step + (Integer.rotateLeft(state, step & 0x1f) + this.seed * step);
			taps[0] = Integer.reverseBytes(state) ^ acc;
			taps[1] = acc ^ state;
			for(int j = 0; j < 2; j++){
				acc ^= (state + 445139538) * 439 + (state >>> (taps[j] & 0x1f));
			}
			key = acc ^ (state >> 18) + (acc + 445139538);
		}
		// - binds tighter than ^, so the high word is (rotated constant - key) ^ state.
		return (long) (Integer.rotateLeft(445139538, 17) - key ^ state) << 32 ^ 445139538 & 0xffffffffL;
	}

	/**
	 * Gives the same output shape as hashKeys, prefix + key + hex tag mapped to the stringified
	 * value, with its own mixing of the key's hashCode.
	 */
	public Map<String,String> tagKeys(Map<String,String> values, String prefix){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139967;
		int mix = reverseBytes ^ 0x1a884bff;
		Map<String,String> out = new LinkedHashMap<>();
		if(values == null) return out;
		if(prefix == null) prefix = "";
		for(Map.Entry<String,String> next : values.entrySet()){
			String id = String.valueOf(next.getKey());
			int hash = id.hashCode();
			int step = state ^ mix + mix - (mix - hash);
			int acc = key + (((key | mix) ^ key & 0x9d) + (Integer.highestOneBit(this.seed) ^ mix));
			// acc ^ acc is zero, so key is 0 when the test below runs and step alone decides it.
			key = acc ^ acc;
			// The comparison is signed, so any negative step takes the first branch.
			if(step + key < 19){
				key = step << (key & 0x1f) ^ (step ^ mix);
				mix += ((mix | step) ^ mix & 0x109) - step * mix;
			}else{
				step -= hash * mix ^ ((mix | key) ^ mix & 0x306);
			}
			state = step - ((step ^ step) + (key - this.seed));
			out.put(prefix + id + Integer.toHexString(Integer.rotateLeft(key, 1) + mix ^ state), String.valueOf(next.getValue()));
		}
		return out;
	}

	/**
	 * Produces a running XOR: out[i] is out[i-1] XOR the packed word for element i, starting from
	 * 0.
	 */
	public long[] accumulateLongs(int[] values){
		int state = this.seed;
		int key = Integer.bitCount(state) ^ 0x1a884bbf;
		int index = 0;
		int s = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[s];
		long acc = 0L;
		for(; index < s; index++){
			int value = values[index];
			int step = key + (state * 445139903 + (key + 445139903));
			int mix = step - step * 445139903;
			// seed does not change during the call, so the same rotated constant is subtracted on
			// every element.
			state -= Integer.rotateLeft(445139903, this.seed & 0x1f);
			if((0x1a884bbf ^ state) > 445139903){
				mix -= 445139903 >> (value & 0x1f);
			}else{
				state ^= state - state + ((mix | state) ^ mix & 0x13c);
			}
			key = mix + (this.seed + state + (value + state));
			acc ^= (long) (Integer.rotateLeft(445139903, 17) - key ^ state) << 32 ^ 445139903 & 0xffffffffL;
			out[index] = acc;
		}
		return out;
	}

	/**
	 * Sorts up to 32 ints into at most 12 buckets numbered 0 to 11. Buckets appear in the map in
	 * the order they first receive an element, and each list stores value ^ mix rather than the
	 * input itself, in input order.
	 */
	public Map<Integer,List<Integer>> groupByBucket(int[] nums){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139361;
		int mix = reverse ^ 0x1a8849a1;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
		for(int i = 0; i < s; i++){
			int value = nums[i];
			int current = this.seed;
			// & binds tighter than ^, so this is (key | seed) ^ (key & 0x357), compared signed
			// with the input value.
			if(((key | current) ^ key & 0x357) <= value){
				mix = ((key | state) ^ key & 0x1e9) - (key << (mix & 0x1f)) + (key - current);
			}
			state -= Integer.highestOneBit(current) ^ mix;
			int step = state + mix ^ state >> (this.seed & 0x1f);
			mix -= mix * state;
			key = step ^ (Integer.bitCount(step) ^ step);
			// Clearing the sign bit keeps the remainder in 0..11.
			int bucket = ((Integer.rotateLeft(key, 5) + mix ^ state) & 0x7fffffff) % 12;
			List<Integer> list = groups.get(bucket);
			// A list is created the first time a bucket is hit, so buckets that receive nothing
			// never appear as keys.
			if(list == null){ list = new ArrayList<>(); groups.put(bucket, list); }
			list.add(Integer.valueOf(value ^ mix));
		}
		return groups;
	}

	/**
	 * Scrambles one int with seed through two conditional key updates, two passes over acc and
	 * step, and a final fold.
	 */
	public int scrambleInt(int a){
		int mixed = a ^ this.seed;
		int key = Integer.reverseBytes(mixed) ^ 0x1a884999;
		int acc = mixed + ((key | mixed) ^ key & 0x2f1);
		int passes = 2;
		int rounds = 2;
		while(true){
			int next = rounds - 1;
			if(rounds <= 0) break;
			// The left side wraps, so a large acc can overflow to a negative value and take this
			// branch.
			if(acc + 445139353 <= key){
				key += (acc ^ 0x1a884999) + (key + 445139353);
			}else{
				key = (key + this.seed) * 143;
			}
			rounds = next;
		}
		int step = 445139353 + (key + key);
		// passes starts at 2, so the body runs twice and mixes in 2 and then 1.
		do{
			int current = this.seed;
			if(step + current < key){
				acc += ((current | acc) ^ acc & 0x34e) + (Integer.reverse(acc) ^ step);
			}else{
				step -= (acc ^ passes) + (key << (current & 0x1f));
			}
		}while(--passes > 0);
		int shift = step & 0x1f;
		int folded = acc ^ (step + acc) * 755 - Integer.rotateLeft(step, shift);
		int tail = key + ((acc ^ acc) + (step + key)) + ((step >> shift) + (this.seed + step));
		// + binds tighter than ^, so the result is folded ^ (rotateLeft(step, 8) + tail).
		return folded ^ Integer.rotateLeft(step, 8) + tail;
	}

	/**
	 * Gives the same output shape as hashKeys, but the tag is mixed only from the running words,
	 * not from the key's text, so it depends on the entry's position in the iteration order.
	 */
	public Map<String,String> saltKeys(Map<String,String> values, String prefix){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139256;
		int mix = reverse ^ 0x1a884938;
		Map<String,String> out = new LinkedHashMap<>();
		if(values == null) return out;
		if(prefix == null) prefix = "";
		for(Map.Entry<String,String> next : values.entrySet()){
			String id = String.valueOf(next.getKey());
			int step = (Integer.reverse(key) ^ state) - (key - state) + (Integer.lowestOneBit(mix) ^ mix);
			// The product wraps, so this signed test holds for example when mix is 0 and step is
			// positive.
			if(mix * step < step){
				int current = this.seed;
				step = (state >>> (current & 0x1f)) + (current + state);
				mix += Integer.rotateRight(step, mix & 0x1f) - (step << (this.seed & 0x1f));
			}else{
				state += state << (step & 0x1f);
			}
			key = step * step;
			state ^= (this.seed | mix) ^ mix & 0x77;
			out.put(prefix + id + Integer.toHexString(Integer.rotateLeft(key, 12) - mix ^ state), String.valueOf(next.getValue()));
		}
		return out;
	}

	/**
	 * Scrambles one int with seed through a conditional key choice, a three-pass key update and a
	 * final rotate-and-add.
	 */
	public int permuteInt(int a){
		int mixed = seed ^ a;
		int reverseBytes = Integer.reverseBytes(mixed);
		int key = 445139244;
		int mix = reverseBytes ^ 0x1a88492c;
		int acc = mix + (a * mix - Integer.rotateRight(445139244, 12));
		int step;
		// Signed comparison of the reversed constant XOR mixed against acc.
		if((Integer.reverse(445139244) ^ mixed) > acc){
			key = 445139244 + (mixed ^ 0x1a88492c);
			step = (key | acc) ^ key & 0x97 ^ acc;
		}else{
			step = 445139244 + acc + acc;
		}
		int folded = step ^ key ^ Integer.rotateLeft(mixed, key & 0x1f);
		int shift = folded & 0x1f;
		Integer.highestOneBit(folded);
		for(int j = 0; j < 3; j++){
			// key - (key + folded) cancels key, so each pass sets key to -seed - folded, and three
			// passes leave the same value as one.
			key = key - seed - (key + folded);
		}
		int tail = folded + Integer.rotateLeft(key, shift);
		// + binds tighter than ^, so the result is mixed ^ (rotateLeft(key, 27) + tail).
		return mixed ^ Integer.rotateLeft(key, 27) + tail;
	}

	/**
	 * Walks at most 16 rows and, in each, at most the first 16 columns from right to left,
	 * skipping null rows; rows may differ in length. Returns rotateLeft(key, 29) ^ state ^ mix in
	 * the high word and key in the low word; a null or empty grid returns the packing of the
	 * initial words.
	 */
	public long hashMatrix(int[][] grid){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139377;
		int mix = reverse ^ 0x1a8849b1;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for(int i = 0; i < rows; i++){
			int[] row = grid[i];
			if(row != null){
				int cols = Math.min(row.length, 16);
				for(int j = 0; j < cols; j++){
					// cols - 1 - j reads the capped row backwards, so in a row of 20 ints columns
					// 15 down to 0 are used.
					int value = grid[i][cols - 1 - j];
					// mix is rebuilt from state and seed on every cell, so the earlier mix
					// survives only through state.
					mix = state ^ this.seed;
					state = Integer.rotateRight(mix, value & 0x1f);
					int rounds = 1;
					while(true){
						int next = rounds - 1;
						if(rounds <= 0) break;
						if(Integer.rotateRight(key, next & 0x1f) == key){
							state -= state ^ mix ^ (Integer.highestOneBit(mix) ^ key);
						}else{
							key -= (key + next) * 501 + ((this.seed | mix) ^ mix & 0x2a8);
						}
						rounds = next;
					}
					key += (state + key) * 293 - ((value | key) ^ key & 0x2e5);
					Integer.rotateRight(state, mix & 0x1f);
					Integer.reverse(mix);
					// Four rounds, each adding key shifted right by seed's low five bits plus
					// state ^ mix.
					for(int k = 0; k < 4; k++){
						key += (key >>> (this.seed & 0x1f)) + (state ^ mix);
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(key, 29) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
	}

	/**
	 * Returns max(0, min(n, 64)) longs, so a negative n gives an empty list; n also enters the
	 * starting word through seed ^ n.
	 */
	public List<Long> hashSequence(int n){
		int mixed = seed ^ n;
		int key = Integer.reverseBytes(mixed) ^ 0x1a884a18;
		List<Long> out = new ArrayList<>();
		int s = Math.min(64, Math.max(0, n));
		for(int i = 0; i < s; i++){
			// * and - bind tighter than ^, so this is (mixed * mixed) ^ (constant - i) ^ key,
			// which makes the loop index part of each item.
			int step = mixed * mixed ^ 445139480 - i ^ key;
			int acc = step ^ 0x1a884a18 ^ Integer.rotateLeft(445139480, step & 0x1f);
			key = (acc | acc) ^ acc & 0x3a3 ^ (Integer.highestOneBit(445139480) ^ 0x1a884a18);
			mixed = acc - ((acc | 0x1a884a18) ^ acc & 0x3ad);
			for(int j = 0; j < 2; j++){
				key ^= mixed;
			}
			// The high word comes from the rotated constant, mixed and key; the low word is the
			// constant's low 32 bits.
			out.add(Long.valueOf((long) (Integer.rotateLeft(445139480, 22) ^ mixed ^ key) << 32 ^ 445139480 & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Works like pairHash, with acc and step built from three rounds over a and mixed, and Euclid
	 * run on |a| + (folded & 0xff) + 1 and |b| + 137.
	 */
	public long pairHashWide(int a, int b){
		int mixed = a ^ b ^ this.seed;
		int key = Integer.reverseBytes(mixed) ^ 0x1a884b88;
		int state = this.seed;
		int acc = mixed + ((mixed + state) * 531 - (state ^ key));
		int step = key + (key - a + Integer.rotateRight(445139848, a & 0x1f));
		int rounds = 3;
		do{
			acc += 890279696 >= rounds ? step + step - (step >>> (acc & 0x1f)) : acc ^ 0x1a884b88 ^ (Integer.highestOneBit(rounds) ^ step);
		}while(--rounds > 0);
		// acc - (acc + a) wraps to -a, so folded is the negation of a and only its low byte
		// reaches the first Euclid operand.
		int folded = acc - (acc + a);
		long left = Math.abs((long) a) + (folded & 0xff) + 1L;
		long right = Math.abs((long) b) + 136 + 1L;
		// Euclid's algorithm on the two seeded operands
		while(true){
			long previous = left;
			left = right;
			if(left == 0L){
				return previous ^ (folded ^ Integer.rotateLeft(445139848, 14) + step);
			}
			right = previous % left;
		}
	}

	/**
	 * Reads the first 64 characters backwards and groups them into tokens, closing a token after
	 * any character whose mixed word has bit 2 clear. Joined, the tokens give those characters
	 * reversed; for "abc" with cuts after 'c' and 'a' the result is ["c", "ba"].
	 */
	public List<String> splitTokens(String str){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139139;
		int mix = reverseBytes ^ 0x1a8848c3;
		if(str == null) str = "";
		int s = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for(int i = 0; i < s; i++){
			char ch = str.charAt(s - 1 - i);
			Integer.reverse(state);
			Integer.reverseBytes(ch);
			for(int j = 0; j < 4; j++){
				// Each of the four rounds sets mix to 2 * mix + seed, wrapping.
				mix += this.seed + mix;
			}
			int step = key + (Integer.reverse(key) ^ key);
			int branch = (Integer.reverseBytes(step) ^ mix) & 3;
			int acc;
			if(branch != 0){
				if(branch != 1){
					acc = step + (Integer.bitCount(state) ^ mix ^ (Integer.reverseBytes(ch) ^ step));
				}else{
					// step ^ step is zero, so acc equals step on this branch.
					acc = step - (step ^ step);
				}
			}else{
				acc = state >> (state & 0x1f);
			}
			int folded = state ^ ((acc + ch) * 619 ^ (Integer.bitCount(mix) ^ state));
			state = folded + (folded + mix);
			key = acc + (mix ^ state);
			tok = tok.append(ch);
			if(((Integer.rotateLeft(key, 19) + mix ^ state) & 4) == 0){
				out.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		// Keeps the characters after the last cut, so none of the first 64 is lost.
		if(tok.length() > 0) out.add(tok.toString());
		return out;
	}

	/**
	 * Walks the grid like hashMatrix, at most 16 rows of at most 16 columns, right to left,
	 * skipping null rows, and returns rotateLeft(key, 17) - mix ^ state in the high word and key
	 * in the low word.
	 */
	public long foldMatrix(int[][] grid){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445140044;
		int mix = reverseBytes ^ 0x1a884c4c;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for(int i = 0; i < rows; i++){
			int[] row = grid[i];
			if(row != null){
				int cols = Math.min(row.length, 16);
				for(int j = 0; j < cols; j++){
					int value = grid[i][cols - 1 - j];
					int shift = mix & 0x1f;
					// >> is arithmetic, so a negative mix stays negative after the shift and the
					// test compares signed values.
					if(mix >> shift >= state){
						int step = key ^ (state * key ^ state >> (state & 0x1f));
						key = step - ((mix >> (step & 0x1f)) + (state - value));
					}else{
						state += mix - this.seed;
					}
					state ^= value + state - (state >> shift);
					int combined = mix ^ state;
					int acc = key - (combined + combined);
					key = acc ^ (acc + state) * 135;
					int tail = key >> (state & 0x1f);
					// XORing mix with its lowest set bit clears that bit before tail is added.
					mix = (mix ^ Integer.lowestOneBit(mix)) + tail;
				}
			}
		}
		return (long) (Integer.rotateLeft(key, 17) - mix ^ state) << 32 ^ key & 0xffffffffL;
	}

	/**
	 * Mixes a, b and seed into one int through step, folded and acc, then rotates and combines
	 * them.
	 */
	public int mixPairInt(int a, int b){
		int mixed = b ^ a ^ seed;
		Integer.bitCount(mixed);
		int key = mixed - 445139673;
		int passes = 2;
		int step;
		int folded;
		do{
			step = key - a;
			folded = Integer.reverseBytes(step) ^ key;
		}while(--passes > 0);
		int acc = (key + step) * 177 ^ (step ^ folded);
		// - binds tighter than ^, so the result is (rotated value - step) ^ acc.
		return Integer.rotateLeft(folded - ((a | acc) ^ acc & 0x1f ^ ((folded | acc) ^ folded & 0x2c9)), 29) - step ^ acc;
	}

	/**
	 * Reads up to 32 ints from last to first into at most six buckets numbered 0 to 5; each list
	 * stores value ^ key, and buckets appear in the order they are first hit.
	 */
	public Map<Integer,List<Integer>> groupByModulo(int[] nums){
		int state = this.seed;
		int key = Integer.reverse(state) ^ 0x1a884bdd;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
		for(; index < s; index++){
			int value = nums[s - 1 - index];
			int current = this.seed;
			int rounds = 3;
			state = (state ^ key) + ((current + key) * 3 ^ 445139933 + current);
			// >>> of the positive constant by a shift from 0 to 31 gives a value that is never
			// negative before the rounds below change key.
			key = 445139933 >>> (key - (state + key + key * state) & 0x1f);
			do{
				key -= 445139933 + value;
				// key ^ key is zero, so each round sets state to (2 * state) * 729, wrapping.
				state = (state + state) * 729 - (key ^ key);
			}while(--rounds > 0);
			// Clearing the sign bit keeps the remainder in 0..5.
			int bucket = ((Integer.rotateLeft(445139933, 18) - key ^ state) & 0x7fffffff) % 6;
			List<Integer> list = groups.get(bucket);
			if(list == null){ list = new ArrayList<>(); groups.put(bucket, list); }
			list.add(Integer.valueOf(value ^ key));
		}
		return groups;
	}

	/**
	 * Hashes each of the first 32 elements in order and returns the index of the last one whose
	 * hash equals target, or -1 when none matches or nums is null or empty. The starting word
	 * comes from seed ^ target, so the hash sequence itself depends on target.
	 */
	public int findIndex(int[] nums, int target){
		int state = seed ^ target;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139438;
		int mix = reverseBytes ^ 0x1a8849ee;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int idx = -1;
		for(int i = 0; i < s; i++){
			int value = nums[i];
			int rounds = 2;
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				state ^= Integer.reverseBytes(mix) ^ mix;
				// Two rounds with next 1 and then 0.
				key -= (key + next) * 765;
				rounds = next;
			}
			// mix - mix cancels, so this adds (value + mix) * 753 to key ^ reverseBytes(key).
			key = (key ^ Integer.reverseBytes(key)) - (mix - mix - (value + mix) * 753);
			mix += state * mix;
			for(int j = 0; j < 2; j++){
				if(Integer.rotateRight(mix, j & 0x1f) > key){
					mix += mix * state;
				}else{
					state ^= ((key | mix) ^ key & 0x2bd) - (Integer.bitCount(j) ^ state);
				}
			}
			// A later match overwrites idx, so the last matching index is returned.
			if((Integer.rotateLeft(key, 20) - mix ^ state) == target) idx = i;
		}
		return idx;
	}

	/**
	 * Produces one character per input character, up to 64; a 6-bit value is added to 32, so every
	 * output character lies between ' ' (32) and '_' (95). Null input gives "".
	 */
	public String scrambleText(String str){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139552;
		int mix = reverse ^ 0x1a884a60;
		if(str == null) str = "";
		int s = Math.min(str.length(), 64);
		StringBuilder out = new StringBuilder();
		for(int i = 0; i < s; i++){
			str.charAt(s - 1 - i);
			mix += mix + key ^ (Integer.lowestOneBit(state) ^ mix);
			int step = state - (Integer.rotateLeft(state, this.seed & 0x1f) ^ (key + mix) * 679);
			state = step - ((step ^ mix) + (Integer.reverseBytes(key) ^ mix));
			int rounds = 3;
			do{
				// With rounds positive, state + rounds <= state holds only when the addition
				// overflows, for example state = Integer.MAX_VALUE and rounds = 1.
				if(state + rounds <= state){
					mix = ((state | state) ^ state & 0x34f) - (state - state);
				}else{
					key -= mix * mix;
				}
			}while(--rounds > 0);
			int branch = 3 & Integer.rotateLeft(state, key & 0x1f);
			if(branch != 0){
				int delta;
				if(branch != 1){
					if(branch == 2){
						key ^= (mix + key) * 331;
					}else{
						delta = Integer.reverse(key) ^ key;
						mix += delta;
					}
				}else{
					delta = (mix ^ key) + key * mix;
					mix += delta;
				}
			}else{
				mix -= this.seed + mix;
			}
			key ^= (key >> (key & 0x1f)) + ((mix | key) ^ mix & 0x39d);
			// & 0x3f keeps 0..63, and adding 32 moves it into the printable range 32..95.
			out.append((char) (((Integer.rotateLeft(key, 17) - mix ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Hashes the first 32 ints into tmp and returns those hashes sorted, not the input values.
	 */
	public int[] sortIntsOrdered(int[] nums, boolean asc){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139143;
		int mix = reverse ^ 0x1a8848c7;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] tmp = new int[s];
		int pos;
		while(true){
			// pos is reset to 1 before the end check and the inner loop brings it down to 0, so
			// when the outer loop stops pos holds 1 and the sort below begins at the second
			// element.
			pos = 1;
			if(index >= s) break;
			int value = nums[index];
			while(true){
				int next = pos - 1;
				if(pos <= 0) break;
				mix ^= Integer.rotateRight(key, this.seed & 0x1f) + Integer.rotateRight(key, state & 0x1f);
				key = state >>> (mix & 0x1f);
				pos = next;
			}
			// (state ^ value) == state holds only when value is 0.
			if((state ^ value) == state){
				mix -= (mix + state) * 253;
			}else{
				state ^= key * value;
			}
			Integer.rotateRight(mix, mix & 0x1f);
			int step = state + ((state | mix) ^ state & 0x2eb);
			int current = this.seed;
			key = step + current;
			state = step ^ (mix >> (current & 0x1f)) - (Integer.bitCount(step) ^ mix);
			tmp[index] = Integer.rotateLeft(key, 17) - mix ^ state;
			index++;
		}
		// insertion sort, descending when asc is set, ascending otherwise
		for(; pos < s; pos++){
			int v = tmp[pos];
			int j;
			// The comparison is strict, so equal hashes stop the shift and keep their relative
			// order.
			for(j = pos - 1; j >= 0 && (asc ? tmp[j] < v : tmp[j] > v); j--){
				tmp[j + 1] = tmp[j];
			}
			// The loop ends one slot left of the insertion point, so j is moved back up before v
			// is stored.
			j++;
			tmp[j] = v;
		}
		return tmp;
	}

	/**
	 * Produces a running difference: out[i] is out[i-1] minus the packed word for element i,
	 * starting from 0 and wrapping.
	 */
	public long[] hashSums(int[] nums){
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int key = 445139054;
		int mix = bitCount ^ 0x1a88486e;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] out = new long[s];
		long acc = 0L;
		for(int i = 0; i < s; i++){
			int value = nums[i];
			int shift = value & 0x1f;
			Integer.rotateLeft(key, shift);
			for(int j = 0; j < 4; j++){
				// Each of the four rounds multiplies state by 1 - mix, wrapping.
				state -= state * mix;
			}
			state -= mix * state + ((key | key) ^ key & 0x44);
			key -= Integer.bitCount(value) ^ state;
			mix -= this.seed * state + Integer.rotateLeft(state, shift);
			// The high word comes from (rotateLeft(key, 8) + mix) ^ state, the low word from key
			// read as unsigned.
			acc -= (long) (Integer.rotateLeft(key, 8) + mix ^ state) << 32 ^ key & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Produces one character from ' ' to '_' per input character, reading the first 64 from last
	 * to first; each character enters state through key * ch.
	 */
	public String scrambleChars(String str){
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int key = 445139792;
		int mix = bitCount ^ 0x1a884b50;
		if(str == null) str = "";
		int s = Math.min(str.length(), 64);
		StringBuilder out = new StringBuilder();
		for(int i = 0; i < s; i++){
			char ch = str.charAt(s - 1 - i);
			int rounds = 1;
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				if((mix ^ key) < state){
					mix += Integer.rotateLeft(mix, state & 0x1f) + (mix - key);
				}else{
					mix -= state ^ state;
				}
				rounds = next;
			}
			int product = state * key;
			int acc = (mix ^ key) + mix * product;
			// ch widens to int, so its full 16-bit code is multiplied into state.
			state = product ^ key * ch;
			key += key >> (ch & 0x1f) ^ (acc ^ state);
			mix = (state ^ key) + acc * acc;
			out.append((char) (((Integer.rotateLeft(key, 17) + mix ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Gives the same output shape as hashKeys, prefix + key + hex tag mapped to the stringified
	 * value, with a three-round step and four-way branch over the key's hashCode.
	 */
	public Map<String,String> mixKeys(Map<String,String> values, String prefix){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139990;
		int mix = reverseBytes ^ 0x1a884c16;
		Map<String,String> out = new LinkedHashMap<>();
		if(values == null) return out;
		if(prefix == null) prefix = "";
		for(Map.Entry<String,String> next : values.entrySet()){
			String id = String.valueOf(next.getKey());
			int hash = id.hashCode();
			int step = mix - this.seed ^ (state ^ state);
			int rounds = 3;
			do{
				step -= Integer.reverseBytes(step) ^ state;
				state ^= this.seed + state;
			}while(--rounds > 0);
			// - binds tighter than &, so branch is the low two bits of step - key.
			int branch = 3 & step - key;
			if(branch != 0){
				if(branch != 1){
					if(branch != 2){
						step -= state << (state & 0x1f);
					}else{
						state += state << (state & 0x1f);
					}
				}else{
					state ^= key ^ state;
				}
			}else{
				// step - step cancels, so this leaves step equal to -hash.
				step += step - step - (step + hash);
			}
			mix = step + (Integer.highestOneBit(step) ^ state ^ (key ^ hash));
			key = (key + hash) * 545 + (Integer.reverse(state) ^ mix);
			out.put(prefix + id + Integer.toHexString(Integer.rotateLeft(key, 23) + mix ^ state), String.valueOf(next.getValue()));
		}
		return out;
	}

	/**
	 * Maps each of the first 32 ints to one output int; state, key and mix carry between elements.
	 */
	public int[] transformInts(int[] nums){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139120;
		int mix = reverse ^ 0x1a8848b0;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[s];
		for(; index < s; index++){
			int step = key - (nums[index] ^ key) - (Integer.rotateRight(state, state & 0x1f) - Integer.rotateRight(state, mix & 0x1f));
			// >> is arithmetic, so with a shift of 31 shifted becomes 0 or -1 depending on step's
			// sign.
			int shifted = step >> (step & 0x1f);
			int rounds = 4;
			do{
				// Four rounds with rounds 4, 3, 2, 1, each compared signed against the rotated
				// value.
				if(Integer.rotateRight(shifted, shifted & 0x1f) < rounds){
					mix -= Integer.highestOneBit(this.seed) ^ state;
				}else{
					mix += Integer.highestOneBit(state) ^ shifted;
				}
			}while(--rounds > 0);
			key = shifted + shifted * mix;
			state = state >> (key & 0x1f) ^ key + key;
			out[index] = Integer.rotateLeft(key, 15) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Returns max(0, min(n, 64)) longs; n also enters only through the bit count of seed ^ n.
	 */
	public List<Long> hashRange(int n){
		int bitCount = Integer.bitCount(this.seed ^ n);
		int key = 445140016;
		int mix = bitCount ^ 0x1a884c30;
		List<Long> out = new ArrayList<>();
		int s = Math.min(64, Math.max(0, n));
		for(int i = 0; i < s; i++){
			// rotated is computed once per item and reused in the key update, a branch and the
			// output word.
			int rotated = Integer.rotateRight(key, this.seed & 0x1f);
			key -= (rotated | mix) ^ rotated & 0x379;
			int current = this.seed;
			mix -= key >>> (current & 0x1f);
			int branch = Integer.rotateLeft(mix, current & 0x1f) & 3;
			if(branch != 0){
				if(branch != 1){
					if(branch != 2){
						mix = rotated << (key & 0x1f);
					}else{
						key += (rotated >>> (this.seed & 0x1f)) - (mix >>> (mix & 0x1f));
					}
				}else{
					mix += (key >>> (this.seed & 0x1f)) + (key - key);
				}
			}else{
				mix ^= this.seed * key;
			}
			// + binds tighter than ^, so the high word is rotated ^ (rotateLeft(key, 23) + mix)
			// and the low word is key read as unsigned.
			out.add(Long.valueOf((long) (rotated ^ Integer.rotateLeft(key, 23) + mix) << 32 ^ key & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Produces a running sum: out[i] is out[i-1] plus the packed word for element i, starting from
	 * 0 and wrapping.
	 */
	public long[] accumulateHashes(int[] nums){
		int state = this.seed;
		int key = Integer.reverse(state) ^ 0x1a8848cc;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] out = new long[s];
		long acc = 0L;
		for(int i = 0; i < s; i++){
			int value = nums[i];
			int step = state - (this.seed + 445139148 + Integer.rotateRight(key, value & 0x1f));
			int rounds = 3;
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				// In the last round next is 0, so key * next is 0 and key is reset whenever step
				// is not negative.
				if(key * next <= step){
					// key - key cancels, so key becomes (step + constant) * 341.
					key = key - key + (step + 445139148) * 341;
				}
				rounds = next;
			}
			// Four shift amounts for the loop below; only their low five bits are used.
			int[] taps = {Integer.rotateLeft(step, this.seed & 0x1f), (this.seed | key) ^ key & 0x356, (step + step) * 97,
					(step | step) ^ step & 0x2d9};
			for(int j = 0; j < 4; j++){
				key ^= key * 445139148 ^ step << (taps[j] & 0x1f);
			}
			int folded = step + (key << (this.seed & 0x1f));
			state = folded - ((key | folded) ^ key & 0x38a);
			acc += (long) (Integer.rotateLeft(445139148, 3) - key ^ state) << 32 ^ 445139148 & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Produces one byte per input byte, up to 32, from the low 8 bits of a mixed word; the salt
	 * argument and seed together set the starting word.
	 */
	public byte[] scrambleBytes(byte[] bytes, int salt){
		int mixed = salt ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int key = 445139362;
		int mix = reverseBytes ^ 0x1a8849a2;
		int index = 0;
		int s = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[s];
		for(; index < s; index++){
			byte b = bytes[index];
			// << binds tighter than &, so branch is the low two bits of mix after the shift; any
			// shift of 2 or more clears them. Example: a shift of 1 with mix = 1 gives branch 2.
			int branch = mix << (key & 0x1f) & 3;
			int delta;
			if(branch != 0){
				if(branch == 1){
					key = (key + mixed) * 519;
				}else if(branch != 2){
					if(branch != 3){
						mixed ^= mix - mix;
					}else{
						mix += Integer.rotateLeft(mix, this.seed & 0x1f) - Integer.rotateLeft(mix, this.seed & 0x1f);
					}
				}else{
					delta = ((this.seed | mixed) ^ mixed & 0x34d) + (key + mix);
					key -= delta;
				}
			}else{
				int shift = mixed & 0x1f;
				delta = mix >>> shift ^ Integer.rotateLeft(mix, shift);
				key -= delta;
			}
			int step = mix - (mix - key);
			// A negative byte widens with sign extension, so its highestOneBit is
			// Integer.MIN_VALUE.
			mix = step + (Integer.highestOneBit(b) ^ key ^ key * step);
			key ^= key - mix + (mixed - mix);
			int rounds = 4;
			do{
				int current = this.seed;
				mixed += Integer.reverseBytes(current) ^ mix ^ mix - current;
				mix -= mixed + key;
			}while(--rounds > 0);
			mixed ^= (b + key) * 609;
			// The cast keeps only the low 8 bits of the mixed word.
			out[index] = (byte) (Integer.rotateLeft(key, 4) + mix ^ mixed);
		}
		return out;
	}

	/**
	 * Produces one byte per input byte, up to 32, with salt ^ seed as the starting word and a
	 * three-round loop and four-way branch per byte.
	 */
	public byte[] shuffleBytes(byte[] bytes, int salt){
		int mixed = salt ^ this.seed;
		int bitCount = Integer.bitCount(mixed);
		int key = 445139298;
		int mix = bitCount ^ 0x1a884962;
		int index = 0;
		int s = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[s];
		for(; index < s; index++){
			byte b = bytes[index];
			mixed -= mix ^ b;
			int rounds = 3;
			do{
				// The product wraps, so this is a signed test against the round number.
				if(key * mixed > rounds){
					mixed += (mix + mix) * 591;
				}else{
					mixed -= (mix + rounds) * 171;
				}
			}while(--rounds > 0);
			int current = this.seed;
			key ^= mix >>> (key & 0x1f) ^ mixed + current;
			// b is the signed byte value, so negative bytes enter the product as negative ints.
			int branch = b * mix & 3;
			if(branch != 0){
				int delta;
				if(branch != 1){
					if(branch == 2){
						mixed = Integer.reverse(current) ^ mix;
					}else if(branch == 3){
						mix += ((mixed | mix) ^ mixed & 0x29e) - (mixed >>> (mix & 0x1f));
					}else{
						delta = key - mixed + (key - current);
						key -= delta;
					}
				}else{
					delta = mix * mixed;
					key -= delta;
				}
			}else{
				mix ^= key ^ mix;
			}
			mix -= key + mixed ^ (Integer.lowestOneBit(this.seed) ^ key);
			// The cast keeps only the low 8 bits of rotateLeft(key, 16) ^ mixed ^ mix.
			out[index] = (byte) (Integer.rotateLeft(key, 16) ^ mixed ^ mix);
		}
		return out;
	}

	/**
	 * Like findIndex, hashes up to 32 elements in order, starting from seed ^ target, and returns
	 * the last index whose hash equals target, or -1.
	 */
	public int lastMatchIndex(int[] nums, int target){
		int reverseBytes = Integer.reverseBytes(seed ^ target);
		int key = 445139372;
		int mix = reverseBytes ^ 0x1a8849ac;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int idx = -1;
		for(int i = 0; i < s; i++){
			int value = nums[i];
			key ^= Integer.rotateRight(mix, key & 0x1f);
			int rounds = 4;
			int shift;
			do{
				shift = value & 0x1f;
				// Each round rotates key by the value's low five bits and mixes in the round
				// number and seed * mix.
				key = Integer.rotateRight(key, shift) ^ rounds ^ seed * mix;
			}while(--rounds > 0);
			int doubled = (mix + mix) * 429;
			Integer.lowestOneBit(value);
			for(int j = 0; j < 3; j++){}
			int acc = (value + key) * 109 - Integer.rotateRight(key, shift);
			mix = doubled - (doubled >>> (doubled & 0x1f) ^ key - doubled);
			// The hash compared to target is (acc - (mix + key - masked)) ^ (rotateLeft(key, 29) +
			// mix).
			if((acc - (mix + key - ((mix | key) ^ mix & 0x79)) ^ Integer.rotateLeft(key, 29) + mix) == target){
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Produces a running sum of packed words, one per element, up to 32.
	 */
	public long[] chainLongs(int[] nums){
		int state = this.seed;
		int key = Integer.reverse(state) ^ 0x1a884b5b;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] out = new long[s];
		long acc = 0L;
		for(int i = 0; i < s; i++){
			int value = nums[i];
			for(int j = 0; j < 2; j++){
				int current = this.seed;
				if((key ^ current) >= 445139803){
					key = state - 445139803 - Integer.rotateLeft(state, current & 0x1f);
				}else{
					key = 445139803 - key;
				}
			}
			// * and >> bind tighter than ^, so this is key ^ (key * value) ^ value ^ (state >>
			// shift).
			key = key ^ key * value ^ value ^ state >> (state & 0x1f);
			acc += (long) (Integer.rotateLeft(445139803, 8) + key ^ state) << 32 ^ 445139803 & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Returns max(0, min(n, 64)) longs, with n also entering through the bit count of seed ^ n.
	 */
	public List<Long> hashSeries(int n){
		int mixed = seed ^ n;
		int bitCount = Integer.bitCount(mixed);
		int key = 445139088;
		int mix = bitCount ^ 0x1a884890;
		List<Long> out = new ArrayList<>();
		int s = Math.min(64, Math.max(0, n));
		for(int i = 0; i < s; i++){
			int rounds = 4;
			do{
				mixed = Integer.rotateLeft(key, mixed & 0x1f);
				// mix doubles on each of the four rounds, so it is multiplied by 16 per item,
				// wrapping.
				mix += mix;
			}while(--rounds > 0);
			int step = mix - (key + mixed);
			if(Integer.rotateRight(step, step & 0x1f) > step){
				mix = step - (((key | mixed) ^ key & 0x175) - mixed * step);
				key += mixed ^ key;
			}else{
				mix = seed + key ^ step;
			}
			// The loop index enters through Integer.bitCount(i).
			mixed = (key >>> (key & 0x1f)) - (Integer.bitCount(i) ^ mix);
			out.add(Long.valueOf((long) (Integer.rotateLeft(key, 5) - mix ^ mixed) << 32 ^ key & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Walks the grid like hashMatrix, at most 16 rows of at most 16 columns, right to left,
	 * skipping null rows, and returns rotateLeft(key, 1) - mix ^ state in the high word and key in
	 * the low word.
	 */
	public long foldGrid(int[][] grid){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139758;
		int mix = reverse ^ 0x1a884b2e;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for(int i = 0; i < rows; i++){
			int[] row = grid[i];
			if(row != null){
				int cols = Math.min(row.length, 16);
				for(int j = 0; j < cols; j++){
					int value = grid[i][cols - 1 - j];
					int rounds = 4;
					while(true){
						int next = rounds - 1;
						if(rounds <= 0) break;
						mix -= mix + value + (state >>> (mix & 0x1f));
						state ^= Integer.lowestOneBit(state) ^ key ^ key - state;
						rounds = next;
					}
					// t holds three shift amounts for the loop below; only their low five bits are
					// used.
					int[] t = new int[3];
					int step = (state ^ (Integer.reverseBytes(this.seed) ^ mix)) - (((mix | mix) ^ mix & 0xce) + (value + mix)) + mix;
					key += Integer.reverse(mix) ^ mix ^ step;
					state = step * 135;
					t[0] = state - this.seed;
					t[1] = mix >> (key & 0x1f);
					t[2] = mix - key;
					for(int k = 0; k < 3; k++){
						int tap = t[k];
						state ^= tap ^ mix ^ key >> (tap & 0x1f);
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(key, 1) - mix ^ state) << 32 ^ key & 0xffffffffL;
	}

	/**
	 * Maps each of the first 32 ints to one output int; state, key and mix carry between elements,
	 * and mix is set from state + value.
	 */
	public int[] rotateInts(int[] nums){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139607;
		int mix = reverse ^ 0x1a884a97;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[s];
		for(int i = 0; i < s; i++){
			int value = nums[i];
			int step = ((state | mix) ^ mix & 0x14e) + Integer.rotateLeft(key, this.seed & 0x1f);
			int acc = mix - (step + value - (key + step) * 455);
			int current = this.seed;
			int folded = acc + (acc - current ^ (step + current) * 29);
			int shifted = (key >> (step & 0x1f)) + (Integer.bitCount(current) ^ folded);
			for(int j = 0; j < 3; j++){
				// >>> by j is 0, 1 or 2 bits, so each round compares a differently shifted value
				// with folded.
				if(shifted >>> (j & 0x1f) != folded){
					key -= Integer.rotateLeft(shifted, value & 0x1f);
				}else{
					int masked = this.seed ^ shifted;
					folded = Integer.rotateRight(shifted, folded & 0x1f) ^ masked;
				}
			}
			Integer.rotateLeft(key, key & 0x1f);
			state = (shifted | key) ^ key & 0x1a7 ^ Integer.rotateLeft(key, this.seed & 0x1f);
			mix = state + value;
			out[i] = Integer.rotateLeft(key, 1) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Multiplies each of the first 32 values by (k + 1) / (|mix| + 1) with k from 0 to 127, so the
	 * factor is always positive and the denominator at least 1.
	 */
	public double[] weightDoubles(double[] xs){
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int key = 445139216;
		int mix = reverse ^ 0x1a884910;
		int s = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[s];
		for(int i = 0; i < s; i++){
			Double.doubleToLongBits(xs[i]);
			for(int j = 0; j < 3; j++){
				mix = Integer.reverseBytes(this.seed) ^ key ^ key - this.seed;
			}
			int step = state ^ (key + state) * 729;
			// rotateRight(step, 1) equals 1 only when step is 2, so this branch runs for that
			// single value.
			if(Integer.rotateRight(step, 1) == 1){
				mix = step - step;
			}else{
				step ^= (step + key) * 763 + mix * key;
			}
			int acc = key - (step - key + ((step | step) ^ step & 0x25));
			state = step - (acc + acc) * 449;
			key = acc ^ mix + state;
			out[i] = xs[i] * (((Integer.rotateLeft(key, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Hashes the first 32 ints into tmp and returns those hashes sorted, not the input values.
	 */
	public int[] sortInts(int[] nums, boolean asc){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139221;
		int mix = reverseBytes ^ 0x1a884915;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] tmp = new int[s];
		for(; index < s; index++){
			int value = nums[index];
			int step = mix - (mix + state) * 663;
			// step - step cancels, so mix becomes step.
			mix = step - (step - step);
			int acc = key >> (value & 0x1f) ^ (key ^ state);
			int rounds = 4;
			do{
				state = Integer.rotateRight(state, state & 0x1f);
				acc += Integer.rotateRight(acc, rounds & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
			}while(--rounds > 0);
			key = acc + (state ^ acc);
			tmp[index] = Integer.rotateLeft(key, 21) + mix ^ state;
		}
		// insertion sort, descending when asc is set, ascending otherwise
		for(int pos = 1; pos < s; pos++){
			int v = tmp[pos];
			int j;
			// The strict comparison keeps equal hashes in their original relative order.
			for(j = pos - 1; j >= 0 && (asc ? tmp[j] < v : tmp[j] > v); j--){
				tmp[j + 1] = tmp[j];
			}
			j++;
			tmp[j] = v;
		}
		return tmp;
	}

	/**
	 * Mixes a, b and seed into one int, picks one of three key or mix updates from the low two
	 * bits, then scales result over three rounds.
	 */
	public int mixPair(int a, int b){
		int mixed = b ^ a ^ seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int key = 445139706;
		int mix = reverseBytes ^ 0x1a884afa;
		int rounds = 3;
		int branch = ((0x1a884afa | mix) ^ 0x42) & 3;
		if(branch != 0){
			key = branch != 1 ? 445139706 * seed + (mixed + 445139706) : 445139706 + ((seed + mix) * 747 + 445139706 * mix);
		}else{
			mix -= (0x1a884afa | mixed) ^ 0x208 ^ (mixed ^ 0x1a884afa);
		}
		int step = key + (Integer.lowestOneBit(mix) ^ mixed);
		int acc = step ^ (step + mixed) * 3 + (mix + mix);
		int folded = acc + (seed + mixed ^ (acc + mix) * 125);
		int result = mix ^ mixed * mixed + (folded - a);
		while(true){
			int next = rounds - 1;
			if(rounds <= 0){
				// Reached once rounds reaches 0, after three scaling rounds.
				return result ^ (mixed ^ Integer.rotateLeft(folded, 24));
			}
			// mixed - mixed is zero, so scaled is (2 * result) * 377, wrapping.
			int scaled = (result + result) * 377 - (mixed - mixed);
			result = scaled + Integer.rotateLeft(scaled, seed & 0x1f);
			rounds = next;
		}
	}

	/**
	 * Maps each of the first 32 ints to one output int through a one-round key update and a
	 * four-way branch; state, key and mix carry between elements.
	 */
	public int[] foldInts(int[] nums){
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int key = 445139056;
		int mix = reverseBytes ^ 0x1a884870;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[s];
		for(; index < s; index++){
			int value = nums[index];
			int step = mix - (state ^ key);
			int acc = step + this.seed ^ ((step | value) ^ step & 0x6b);
			int rounds = 1;
			while(true){
				int next = rounds - 1;
				if(rounds <= 0) break;
				int current = this.seed;
				// & binds tighter than ^, so this compares (acc | seed) ^ (acc & 0x261) with
				// state.
				if(((acc | current) ^ acc & 0x261) == state){
					key ^= current * state;
				}else{
					key += (key | key) ^ key & 0x2d2;
				}
				rounds = next;
			}
			mix = acc - ((acc | key) ^ acc & 0x118);
			int branch = ((key | state) ^ key & 0x47) & 3;
			int delta;
			if(branch != 0){
				if(branch == 1){
					mix = (mix + value) * 589;
				}else if(branch == 2){
					state -= ((value | key) ^ key & 0x52) + (mix + mix);
				}else{
					delta = this.seed + mix;
					key -= delta;
				}
			}else{
				delta = (Integer.reverse(mix) ^ state) + key * mix;
				key -= delta;
			}
			int masked = (this.seed | key) ^ key & 0xb6;
			state = Integer.rotateRight(state, mix & 0x1f) ^ masked;
			key -= key ^ key;
			out[index] = Integer.rotateLeft(key, 19) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Maps each of the first 32 ints to one output int; the lowest set bit of the value and step
	 * pick the update, and mix is rebuilt from step * value.
	 */
	public int[] twistInts(int[] nums){
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int key = 445139060;
		int mix = bitCount ^ 0x1a884874;
		int index = 0;
		int s = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[s];
		for(; index < s; index++){
			int value = nums[index];
			int step = mix - ((mix + state) * 599 ^ Integer.rotateRight(mix, this.seed & 0x1f))
					- ((Integer.reverseBytes(this.seed) ^ state) - ((this.seed | state) ^ state & 0x27));
			// lowestOneBit(value) is 0 for value 0, so then only step's low two bits choose the
			// branch.
			int branch = (Integer.lowestOneBit(value) ^ step) & 3;
			if(branch != 0){
				if(branch != 1){
					if(branch != 2){
						if(branch != 3){
							state ^= (this.seed | state) ^ state & 0x25d;
						}else{
							step += ((state | step) ^ state & 0x150) - ((key | value) ^ key & 0x89);
						}
					}else{
						key ^= Integer.rotateRight(step, step & 0x1f) - key * state;
					}
				}else{
					key -= key ^ step;
				}
			}else{
				step ^= step * value;
			}
			mix = step * value - (Integer.reverseBytes(value) ^ state);
			out[index] = Integer.rotateLeft(key, 10) - mix ^ state;
		}
		return out;
	}

	/**
	 * Passes value through a freshly created SeedMixer, XORs the result with seed and mixes it
	 * down to one int.
	 */
	public int chainInt(int value){
		int premixed = new SeedMixer().mix(value);
		int mixed = this.seed ^ premixed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int key = 445139254;
		int mix = reverseBytes ^ 0x1a884936;
		int state = this.seed;
		int acc = mixed + mixed * state;
		int step = mix ^ (Integer.bitCount(state) ^ mix);
		if((Integer.bitCount(445139254) ^ 0x1a884936) >= 26){
			key = 445139254 - (step >> (acc & 0x1f));
		}else{
			acc += this.seed ^ 0x1a884936;
		}
		// acc appears twice in the XOR chain and cancels, so the result is premixed ^
		// rotateLeft(key - ((acc + key) * 413 - (seed + acc)), 6).
		return premixed ^ acc ^ (acc ^ Integer.rotateLeft(key - ((acc + key) * 413 - (this.seed + acc)), 6));
	}
}
