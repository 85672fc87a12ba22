/*
 * Deterministic integer mixing driven by the public mutable seed: each method copies seed into
 * local registers (acc, state, mix), mixes them with its arguments over short fixed-count loops,
 * and folds the registers into its return value. No method assigns seed, so results depend only on
 * the arguments and the seed at call time. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and null is treated as empty. All int arithmetic wraps on
 * overflow, and the recurring form (x | x) ^ x & m equals x & ~m because & binds tighter than ^.
 */
package app.hash78;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.HashMixer;

/**
 * Seeded integer scrambler. Each method runs a series of integer mutations
 * driven by {@link #seed} and returns a different kind of output: arrays,
 * lists, maps, primitives, or found indices.
 */
public final class Scrambler
{
	/**
	 * Read afresh by every method, and several re-read it inside loops, so changing it between
	 * calls changes every output; each call starts from its own local registers, so calls do not
	 * affect one another.
	 */
	public int seed = 416970;
	public final long salt = 667632679L;

	/**
	 * Scrambles {@code value} with the seed and returns the mixed int.
	 */
	public int mixSingle(int value)
	{
		int mix = seed ^ value;
		int state = Integer.bitCount(mix) ^ 0x27CB4688;
		int flipped = mix ^ 0xD12DE6F0;
		int seedValue = seed;
		// Precedence matters here: 667633288 - seedValue is evaluated before the xor, and flipped
		// & 0x284 binds before ^, so the second term is flipped & ~0x284.
		int folded = (state ^ (state * flipped ^ 667633288 - seedValue)) + ((flipped | flipped) ^ flipped & 0x284);
		// Masking with 0x1F keeps the shift in 0..31, the same range Java itself uses for int
		// shifts.
		int shifted = 667633288 + (667633288 >> (seedValue & 0x1F));
		// Because + and - bind tighter than ^, this parses as (flipped - (...)) ^
		// (rotateLeft(shifted, 23) + (...)).
		return flipped - ((value | flipped) ^ flipped & 0x3B6) ^ Integer.rotateLeft(shifted, 23) + ((shifted | shifted) ^ shifted & 0x376 ^ (folded + folded) * 711);
	}

	/**
	 * Scrambles two values together with the seed and returns the mixed int.
	 */
	public int mixPair(int leftValue, int rightValue)
	{
		int mix = rightValue ^ leftValue ^ seed;
		int counted = Integer.bitCount(mix);
		int acc = 667632942;
		int state = counted ^ 0x27CB452E;
		// Only the constant is shifted, since >> binds tighter than ^, and the shift comes from
		// state's low five bits, which depend on the popcount of mix.
		int folded = state ^ mix ^ 667632942 >> (state & 0x1F);
		int result = folded + (Integer.rotateLeft(mix, seed & 0x1F) ^ (folded + mix) * 773);
		for (int round = 0; round < 3; round++)
		{
			// Neither mix nor this test's inputs change in the first branch, so once it is taken
			// every later round takes it too and result grows by 3 * (seed + mix); the else branch
			// changes acc, so the test is re-evaluated.
			if ((mix + acc) * 757 > mix)
			{
				result += seed + mix;
			}
			else
			{
				acc -= (mix | mix) ^ mix & 0x56 ^ (Integer.lowestOneBit(acc) ^ mix);
			}
		}
		// Parsed as ((bitCount(leftValue) ^ mix) + (result + acc)) ^ (rotateLeft(acc, 11) -
		// result).
		return (Integer.bitCount(leftValue) ^ mix) + (result + acc) ^ Integer.rotateLeft(acc, 11) - result;
	}

	/**
	 * Scrambles two values together with the seed (second variant).
	 */
	public int mixPairAlt(int leftValue, int rightValue)
	{
		int mix = rightValue ^ leftValue ^ seed;
		int counted = Integer.bitCount(mix);
		int acc = 667633224;
		// state mixes the popcount of mix with the seed and fixed constants, so rightValue and
		// leftValue reach it only through their combined bit count.
		int state = (counted ^ 0x27CB4648) - (667633224 - seed + (Integer.reverseBytes(667633224) ^ 0x27CB4648));
		int shift = state & 0x1F;
		int spread = mix + Integer.rotateRight(mix, shift);
		Integer.rotateLeft(667633224, shift);
		for (int round = 0; round < 3; round++)
		{
			// acc is overwritten, not accumulated, from inputs that stay fixed across rounds, so
			// after three rounds it equals (seed + spread) ^ ((spread + state) * 509).
			acc = seed + spread ^ (spread + state) * 509;
		}
		int offset = seed + acc;
		int folded = Integer.rotateRight(acc, leftValue & 0x1F) - (offset ^ seed);
		// (acc ^ acc) is zero, so the left side reduces to -(folded >>> (acc & 0x1F)) before the
		// xor with rotateLeft(acc, 4) - folded.
		return (acc ^ acc) - (folded >>> (acc & 0x1F)) ^ Integer.rotateLeft(acc, 4) - folded;
	}

	/**
	 * Scrambles {@code value} with two mixing rounds and returns the result.
	 */
	public int mixRounds(int value)
	{
		int mix = seed ^ value;
		int state = Integer.reverseBytes(mix) ^ 0x27CB45AC;
		// By the identity in the overview this is state - (state & ~0x51), which leaves state &
		// 0x51, so folded lies in 0..0x51.
		int folded = state - ((state | state) ^ state & 0x51);
		// The shift of the constant depends on value's low five bits, and folded is rotated by its
		// own low bits.
		int acc = (0x27CB45AC ^ 667633068 >> (value & 0x1F)) + state - Integer.rotateLeft(folded, folded & 0x1F);
		int spread = folded - (value ^ folded ^ folded * value);
		for (int round = 0; round < 2; round++)
		{
			// acc feeds back into itself each round, while mix, seed and spread stay fixed.
			acc -= (acc + mix) * 807 - (seed + spread) * 151;
		}
		// Evaluated as (rotateLeft(acc, 23) + spread) ^ mix.
		return Integer.rotateLeft(acc, 23) + spread ^ mix;
	}

	/**
	 * Scrambles {@code value} using bit reversal and returns the result.
	 */
	public int mixReversed(int value)
	{
		int mix = seed ^ value;
		int state = Integer.reverse(mix) ^ 0x27CB44D8;
		// Parsed as (667632856 + (highestOneBit(value) ^ state)) ^ reverse(seed).
		int acc = 667632856 + (Integer.highestOneBit(value) ^ state) ^ Integer.reverse(seed);
		int scaled = (state + mix) * 55;
		int rounds = 2;
		// The do-while with --rounds runs exactly twice, with rounds equal to 2 and then 1 inside
		// the body.
		do
		{
			// The test compares (mix | acc) ^ (mix & 0xD0) with scaled; the else branch uses
			// reverse(rounds), so its effect differs between the two passes.
			if (((mix | acc) ^ mix & 0xD0) == scaled)
			{
				mix = acc * scaled ^ (Integer.bitCount(acc) ^ acc);
			}
			else
			{
				acc -= (Integer.reverse(rounds) ^ scaled) + (scaled >>> (seed & 0x1F));
			}
		} while (--rounds > 0);
		// The arithmetic shift binds before ^, so spread is (mix * scaled) ^ (scaled >> (mix &
		// 0x1F)).
		int spread = mix * scaled ^ scaled >> (mix & 0x1F);
		// spread is shifted by value's low bits before the rotation, so high value bits reach it
		// only through mix and acc.
		return Integer.rotateLeft(acc + value - (spread << (value & 0x1F)), 20) ^ spread ^ scaled;
	}

	/**
	 * Passes {@code value} through {@link HashMixer} and scrambles the result.
	 */
	public int mixDelegated(int value)
	{
		// A new HashMixer is created per call; its output replaces value in every later step.
		int delegated = new HashMixer().mix(value);
		int mix = seed ^ delegated;
		int state = Integer.reverse(mix) ^ 0x27CB460D;
		// folded = state - ((state + mix) ^ (mix + mix)).
		int folded = state - (state + mix ^ mix + mix);
		int acc = 667633165 + (Integer.rotateRight(mix, mix & 0x1F) - (folded ^ mix)) + delegated ^ Integer.rotateRight(folded, folded & 0x1F);
		int rounds = 2;
		// Post-decrement runs the body twice; mix grows by seed plus a rotation of folded each
		// pass, and acc picks up delegated each pass.
		while (rounds-- > 0)
		{
			acc = (acc & 0x1D2 ^ (acc | mix)) + (acc + delegated);
			int seedValue = seed;
			mix = mix + seedValue + Integer.rotateRight(folded, seedValue & 0x1F);
		}
		// Parsed as ((seed + folded) * 255) ^ (rotateLeft(acc, 3) - folded).
		return (seed + folded) * 255 ^ Integer.rotateLeft(acc, 3) - folded;
	}

	/**
	 * Hashes up to 64 characters of {@code input} together with {@code tweak}.
	 */
	public int hashString(String input, int tweak)
	{
		int mix = tweak ^ seed;
		int counted = Integer.bitCount(mix);
		int acc = 667633333;
		int state = counted ^ 0x27CB46B5;
		// A null or empty input skips the loop, so the result then comes only from tweak and seed.
		String s = (input == null) ? "" : input;
		// Characters past the 64th never enter the hash, so strings that share their first 64
		// characters hash alike.
		int limit = Math.min(s.length(), 64);
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(pos);
			// Parsed as ((acc | mix) ^ (mix & 0x110)) + 2 * state.
			acc = ((acc | mix) ^ mix & 0x110) + (state + state);
			state = (state & 0x11E ^ (state | mix) ^ (Integer.lowestOneBit(ch) ^ mix))
					+ ((acc + ch) * 349 ^ mix << (mix & 0x1F));
			if (state << (seed & 0x1F) >= ch)
			{
				state = mix - mix;
			}
			else
			{
				Integer.rotateRight(mix, acc & 0x1F);
			}
			// state - state is zero, so mix becomes state * state.
			mix = state - state + state * state;
		}
		// Evaluated as (rotateLeft(acc, 29) + state) ^ mix.
		return Integer.rotateLeft(acc, 29) + state ^ mix;
	}

	/**
	 * Hashes {@code tweak} once per character of {@code input} (up to 64);
	 * the characters themselves do not enter the result.
	 */
	public int hashStringAlt(String input, int tweak)
	{
		int mix = tweak ^ seed;
		int reversed = Integer.reverseBytes(mix);
		int acc = 667632991;
		int state = reversed ^ 0x27CB455F;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		// Only the count of iterations matters, so for a given tweak any two inputs of equal
		// length (or both at least 64 long) give the same result, and null matches the empty
		// string.
		for (int pos = 0; pos < limit; pos++)
		{
			s.charAt(pos);
			// state is never reassigned in this loop, so step depends only on acc and the initial
			// state.
			int step = acc - state * acc;
			mix -= (mix + mix) * 21 - (step + mix) * 201;
			Integer.lowestOneBit(seed); // side-effect free read
			// Each round computes mix - step * mix, so the two rounds multiply mix by (1 - step)
			// squared, modulo 2^32.
			for (int round = 0; round < 2; round++)
			{
				mix -= step * mix;
			}
			acc = step + Integer.rotateRight(state, mix & 0x1F);
		}
		return Integer.rotateLeft(acc, 16) ^ mix ^ state;
	}

	/**
	 * Maps each of the first 32 values to a scrambled int.
	 */
	public int[] transformInts(int[] values)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 667632868;
		int mix = reversed ^ 0x27CB44E4;
		// out has exactly count slots, so elements past the 32nd are dropped rather than
		// transformed.
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[count]; // output array (max 32)
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			int base = mix + (mix + value);
			// Masking with 3 keeps branch in 0..3, so one of the four numbered cases runs.
			int branch = (state + value) * 545 & 3;
			int rounds = 2;
			if (branch == 0)
			{
				state = acc | value;
				// state becomes (acc | value) with the bits of acc & 0x211 flipped.
				state ^= acc & 0x211;
			}
			else if (branch == 1)
			{
				base ^= (seed + base) * 585;
			}
			else if (branch == 2)
			{
				state ^= state * value;
			}
			else if (branch == 3)
			{
				state ^= Integer.reverse(acc);
			}
			else
			{
				int doubled = state + state;
				acc ^= doubled * 149 - doubled * 817;
			}
			// The test is a signed comparison after wraparound, so it is not simply state > 0; the
			// body runs twice.
			while (rounds-- > 0)
			{
				if (state + base > base)
				{
					// Shifting acc by its own low five bits leaves it unchanged when those bits
					// are zero.
					acc <<= acc & 0x1F;
				}
				else
				{
					// rounds is already decremented here, so it is 1 then 0; highestOneBit gives 1
					// then 0, flipping bit 0 only on the first pass.
					acc ^= Integer.highestOneBit(rounds);
				}
			}
			int spread = base + (value + state) * 683;
			int seedValue = seed;
			int folded = acc - state ^ ((state | seedValue) ^ state & 0x1A9);
			state = folded - seedValue * folded;
			// state and mix carry over to the next element, so each output depends on all earlier
			// inputs in order.
			mix = spread + (Integer.rotateRight(spread, spread & 0x1F) + (spread ^ state));
			// Evaluated as (rotateLeft(acc, 11) + mix) ^ state.
			out[pos] = Integer.rotateLeft(acc, 11) + mix ^ state;
		}
		return out;
	}

	/**
	 * Scrambles the first 32 values and selection-sorts the results,
	 * largest first when {@code descending} is set, smallest first otherwise.
	 */
	public int[] sortInts(int[] values, boolean descending)
	{
		int reversed = Integer.reverse(seed);
		int acc = 667632953;
		int mix = reversed ^ 0x27CB4539;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] sorted = new int[count];
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			// Parsed as (seed | acc) ^ (acc & 0x159).
			int base = (seed | acc) ^ acc & 0x159;
			acc += (Integer.lowestOneBit(value) ^ mix) + (acc - value);
			int low = Integer.lowestOneBit(value) ^ base;
			int folded = base - (Integer.reverseBytes(value) ^ base ^ low) - (acc + mix);
			int rounds = 2;
			// Runs twice; adding mix - mix leaves folded unchanged, so only mix changes, rotated
			// by its own low bits.
			do
			{
				folded += mix - mix;
				mix ^= Integer.rotateLeft(folded, mix & 0x1F);
			} while (--rounds > 0);
			// The array holds scrambled values, so the sort orders these and not the inputs.
			sorted[pos] = Integer.rotateLeft(acc, 11) + mix ^ folded;
		}
		// selection sort on the scrambled values
		int p = 0;
		// Each pass finds the extreme of sorted[p..count-1] and swaps it into p; for 32 elements
		// that is at most 496 comparisons. Strict comparison keeps the earliest of equal values as
		// best.
		while (p < count)
		{
			int best = p;
			int b = p + 1;
			while (b < count)
			{
				// descending picks strictly larger values, otherwise strictly smaller; the 1 or 0
				// result is only tested against zero.
				int cmp = descending ? (sorted[b] > sorted[best] ? 1 : 0) : (sorted[b] < sorted[best] ? 1 : 0);
				if (cmp != 0) { best = b; }
				b += 1;
			}
			int tmp = sorted[p];
			sorted[p] = sorted[best];
			sorted[best] = tmp;
			p += 1;
		}
		return sorted;
	}

	/**
	 * Returns the last position among the first 32 values whose scrambled
	 * state matches {@code target}, or -1.
	 */
	public int findIndex(int[] values, int target)
	{
		int mix = seed ^ target;
		int reversed = Integer.reverse(mix);
		int acc = 667633370;
		int state = reversed ^ 0x27CB46DA;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		// found is overwritten on every match, so the last matching position wins and -1 means no
		// match among the first 32.
		int found = -1;
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			int shift = acc & 0x1F;
			int step = state + (acc << shift);
			mix ^= Integer.bitCount(mix) ^ step;
			// Branch values 2 and 3 both take the final else.
			int branch = (acc + step) * 29 & 3;
			// The while below runs once.
			int rounds = 1;
			if (branch == 0)
			{
				step = mix - step - (step - seed);
			}
			else if (branch == 1)
			{
				acc = (acc + seed) * 397;
			}
			else
			{
				acc -= Integer.rotateRight(acc, shift);
			}
			while (rounds-- > 0)
			{
				// Signed comparison of acc against its own rotation by mix's low bits.
				if (Integer.rotateRight(acc, mix & 0x1F) < acc)
				{
					mix = seed * acc + Integer.rotateRight(step, value & 0x1F);
				}
				else
				{
					int seedValue = seed;
					mix ^= (seedValue + step) * 301 ^ (step + seedValue) * 833;
				}
			}
			// By the overview identity this is step + (mix & ~0x323).
			state = step + ((mix | mix) ^ mix & 0x323);
			// The first term equals acc & ~0x116; value enters here through - (mix - value).
			acc += ((acc | acc) ^ acc & 0x116) - (mix - value);
			// The test uses registers already updated for this element, so the match reflects all
			// values up to pos.
			if ((Integer.rotateLeft(acc, 4) ^ mix ^ state) == target)
			{
				found = pos;
			}
		}
		return found;
	}

	/**
	 * Splits up to 64 characters of {@code input}, read backwards, into
	 * pieces at points chosen by the scrambled state.
	 */
	public List<String> splitRotate(String input)
	{
		int state = seed;
		int acc = 0x27CB46E6 ^ Integer.reverse(state);
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			// Reads the first 64 characters backwards: for "abc" the order is c, b, a, so the
			// pieces concatenate to the reversed text, not the original.
			char ch = s.charAt(limit - 1 - pos);
			int square = acc * acc;
			int branch = (Integer.reverseBytes(square) ^ acc) & 3;
			if (branch != 0)
			{
				// For branch 1 this xors in (state - square) ^ (bitCount(ch) ^ state), since -
				// binds tighter than ^.
				acc ^= branch != 1 ? Integer.highestOneBit(square) ^ square : state - square ^ (Integer.bitCount(ch) ^ state);
			}
			else
			{
				// This subtracts state & ~0x35C from square.
				square -= (state | state) ^ state & 0x35C;
			}
			int result;
			// Signed comparison; result is built differently in each branch but only feeds the
			// split test.
			if ((Integer.reverseBytes(state) ^ square) <= square)
			{
				int counted = Integer.bitCount(ch) ^ state;
				int seedValue = seed;
				acc += counted + (state + seedValue);
				result = square - Integer.rotateRight(acc, seedValue & 0x1F);
			}
			else
			{
				result = (square + state) * 947 + (seed + square);
			}
			int next = state - (seed * state + Integer.rotateRight(acc, ch & 0x1F));
			state = next + ((next | acc) ^ next & 0x105);
			// append returns the same builder, so the reassignment keeps cur unchanged.
			cur = cur.append(ch);
			// A piece is closed when the two low bits of the test value are zero; ch is already
			// appended, so no emitted piece is empty.
			if (((Integer.rotateLeft(result, 22) ^ state ^ acc) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		// The unterminated tail is kept; an empty or null input yields an empty list.
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input} into pieces at points
	 * chosen by the scrambled state.
	 */
	public List<String> splitAlternate(String input)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 667633239;
		int mix = reversed ^ 0x27CB4657;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(pos);
			// acc and seed are fixed in this loop, so the second round applies the same transform
			// to the first round's mix.
			for (int round = 0; round < 2; round++)
			{
				mix = acc - (mix ^ seed);
			}
			int folded = mix ^ (state ^ ch) - (state + state);
			// Branch values 2 and 3 both take the final else.
			int branch = Integer.rotateRight(state, ch & 0x1F) & 3;
			if (branch == 0)
			{
				state -= ((folded | acc) ^ folded & 0x2A7) - acc * ch;
			}
			else if (branch == 1)
			{
				// Parsed as (acc & 0x254) ^ (seed | acc).
				acc = acc & 0x254 ^ (seed | acc);
			}
			else
			{
				acc += acc + folded;
			}
			int sum = acc + ch;
			mix = sum * 303 - (state << (folded & 0x1F));
			int scaled = (mix + ch) * 995;
			int seedValue = seed;
			state = state - (scaled ^ state * seedValue) - (mix + mix ^ acc - mix);
			acc += (mix >>> (seedValue & 0x1F)) - sum * 635;
			cur = cur.append(ch);
			// Only bit 0 is tested; pieces concatenate to the first 64 characters in their
			// original order.
			if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input}, read backwards, into
	 * pieces at points chosen by the scrambled state.
	 */
	public List<String> splitReverse(String input)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667633644;
		int mix = reversed ^ 0x27CB47EC;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			// A fresh two-element array per character holds the terms subtracted into mix below.
			int[] terms = new int[2];
			char ch = s.charAt(limit - 1 - pos);
			int step = acc - (Integer.reverse(mix) ^ mix);
			terms[0] = (seed + step) * 861;
			terms[1] = (state | ch) ^ state & 0x3D;
			for (int k = 0; k < 2; k++)
			{
				mix -= (Integer.reverseBytes(step) ^ state) - (terms[k] + step);
			}
			mix ^= step + step + (Integer.lowestOneBit(mix) ^ state);
			int rounds = 2;
			while (rounds-- > 0)
			{
				// Signed, arithmetic shift by state's low bits, compared with 10.
				if (mix >> (state & 0x1F) > 10)
				{
					mix ^= (step >> (ch & 0x1F)) + (step >>> (step & 0x1F));
				}
				else
				{
					step = (step >> (step & 0x1F)) + (state - seed);
				}
			}
			acc = step + (mix ^ ch);
			cur = cur.append(ch);
			// Only bit 2 is tested; pieces concatenate to the reversed first 64 characters.
			if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input} into pieces at points
	 * chosen by the scrambled state.
	 */
	public List<String> splitFirst(String input)
	{
		int state = seed;
		Integer.reverseBytes(state);
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		int acc = 667632868;
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(pos);
			// The char's low five bits set the shift used for both state and scaled.
			int shift = ch & 0x1F;
			int step = state - ((state << shift) + (acc << (state & 0x1F)));
			int scaled = (acc + step) * 39;
			acc += (scaled + ch) * 891 + (scaled >>> shift);
			int mixed = scaled + (scaled - seed ^ scaled + acc);
			state = step - (acc + ch - (Integer.highestOneBit(step) ^ mixed));
			// Three rounds fold state with its own rotation by the seed's low bits; acc and mixed
			// stay fixed here.
			for (int round = 0; round < 3; round++)
			{
				int rotated = state + Integer.rotateLeft(state, seed & 0x1F);
				state = rotated ^ (Integer.highestOneBit(acc) ^ mixed) + ((mixed | rotated) ^ mixed & 0x1D5);
			}
			cur = cur.append(ch);
			// Mask 5 tests bits 0 and 2 together; both must be zero to close a piece.
			if (((Integer.rotateLeft(acc, 2) - mixed ^ state) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input}, read backwards, into
	 * pieces at points chosen by the scrambled state and returns them as an array.
	 */
	public String[] splitToArray(String input)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667632858;
		int mix = reversed ^ 0x27CB44DA;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			int[] terms = new int[2];
			char ch = s.charAt(limit - 1 - pos);
			int step = acc + (state + ch ^ mix * mix);
			terms[0] = Integer.rotateRight(state, step & 0x1F);
			terms[1] = (step | ch) ^ step & 0x265;
			for (int k = 0; k < 2; k++)
			{
				state -= terms[k] * state + Integer.rotateRight(mix, state & 0x1F);
			}
			acc = step + (step - ch + (seed + mix));
			int folded = state + (Integer.reverseBytes(ch) ^ state);
			// Signed comparison after wraparound; the first branch also reworks folded before it
			// becomes state.
			if ((acc + ch) * 599 >= 29)
			{
				mix = (acc ^ folded) - mix * acc;
				folded ^= (seed | folded) ^ folded & 0x2AE;
			}
			else
			{
				mix -= ((acc | ch) ^ acc & 0x1B8) + (mix << (ch & 0x1F));
			}
			int seedValue = seed;
			state = folded + (folded + seedValue - ((seedValue | acc) ^ acc & 0xAC));
			cur = cur.append(ch);
			if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		// The array is sized to the list, so its length equals the number of pieces.
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Splits up to 64 characters of {@code input} into pieces at points
	 * chosen by the scrambled state, starting from the seed's bit count.
	 */
	public List<String> splitCounted(String input)
	{
		int state = seed;
		int counted = Integer.bitCount(state);
		int acc = 667632971;
		// mix starts from the popcount of the seed, while state starts from the full seed and
		// feeds step for the first character.
		int mix = counted ^ 0x27CB454B;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(pos);
			int step = mix + (state + mix) * 667;
			int diff = acc - ch;
			acc = diff * diff ^ step * step ^ acc;
			state = Integer.rotateLeft(acc, ch & 0x1F);
			int seedValue = seed;
			mix = step ^ (step + ch ^ state >> (seedValue & 0x1F));
			Integer.rotateLeft(state, seedValue & 0x1F);
			// state is fixed in this loop, so acc drops by 4 * (lowestOneBit(state) ^ state),
			// modulo 2^32.
			for (int round = 0; round < 4; round++)
			{
				acc -= Integer.lowestOneBit(state) ^ state;
			}
			cur = cur.append(ch);
			// Mask 5: bits 0 and 2 must both be zero to close a piece.
			if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input}, read backwards, into
	 * pieces at points chosen by the shifted state.
	 */
	public List<String> splitShifted(String input)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 667633484;
		int mix = reversed ^ 0x27CB474C;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(limit - 1 - pos);
			int step = mix + ((Integer.reverseBytes(seed) ^ state) + (seed + acc));
			for (int round = 0; round < 2; round++)
			{
				acc += Integer.rotateRight(acc, seed & 0x1F) ^ ((acc | acc) ^ acc & 0x258);
			}
			int seedValue = seed;
			// acc is shifted by its own low five bits.
			acc = step << (step & 0x1F);
			mix = step - ((state >>> (seedValue & 0x1F)) + (step << (seedValue & 0x1F)));
			cur = cur.append(ch);
			// state is never reassigned here and stays equal to the seed, so the test varies only
			// through acc and mix.
			if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Splits up to 64 characters of {@code input} into pieces at points
	 * chosen by a branching scrambled state.
	 */
	public List<String> splitBranching(String input)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 667632993;
		int mix = reversed ^ 0x27CB4561;
		String s = (input == null) ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int pos = 0; pos < limit; pos++)
		{
			char ch = s.charAt(pos);
			for (int round = 0; round < 2; round++)
			{
				acc -= seed ^ state;
			}
			// Branch 0 xors state, 1 changes nothing, 2 adds state + acc to state, and 3 adds
			// state to acc.
			int branch = (state + ch) * 965 & 3;
			if (branch != 0)
			{
				if (branch != 1)
				{
					if (branch != 2)
					{
						acc += state;
					}
					else
					{
						state += state + acc;
					}
				}
			}
			else
			{
				state ^= (mix | state) ^ state & 0x1A2;
			}
			int folded = state ^ ((seed + state) * 849 ^ acc + ch);
			int rotated = Integer.rotateLeft(folded, ch & 0x1F);
			int seedValue = seed;
			mix = rotated - (folded + seedValue) * 389;
			state = folded - (folded >>> (seedValue & 0x1F));
			cur = cur.append(ch);
			// Only bit 1 is tested.
			if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
		}
		if (cur.length() > 0) { out.add(cur.toString()); }
		return out;
	}

	/**
	 * Groups the scrambled first 32 values, read backwards, into seven buckets.
	 */
	public Map<Integer, List<Integer>> bucketBySeven(int[] haystack)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667633314;
		int mix = reversed ^ 0x27CB46A2;
		int count = (haystack == null) ? 0 : Math.min(haystack.length, 32);
		// TreeMap iterates keys in ascending order; only keys that received a value appear.
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int pos = 0; pos < count; pos++)
		{
			// The first 32 entries are read backwards, so within a bucket values appear in reverse
			// input order.
			int value = haystack[count - 1 - pos];
			// (acc - acc) is zero, so this subtracts acc ^ state from mix.
			mix -= acc - acc ^ (acc ^ state);
			int seedValue = seed;
			state ^= ((mix | value) ^ mix & 0x27A) + (mix + seedValue) * 165;
			acc -= mix + seedValue - (state + seedValue) * 679;
			// >>> binds before &, so branch takes two bits of acc after an unsigned shift by mix's
			// low bits.
			int branch = acc >>> (mix & 0x1F) & 3;
			if (branch == 0)
			{
				state = Integer.rotateRight(mix, state & 0x1F);
			}
			else if (branch == 1)
			{
				acc -= acc + value - (state - seedValue);
			}
			else
			{
				mix -= (mix + state) * 383;
			}
			// Each round overwrites state, so after three rounds it equals mix << 2.
			for (int round = 0; round < 3; round++)
			{
				Integer.reverse(state);
				state = mix << (round & 0x1F);
			}
			// Clearing the sign bit keeps the remainder in 0..6; without it a negative value would
			// give a negative key.
			int key = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7FFFFFFF) % 7;
			List<Integer> bucket = out.get(key);
			if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(key, bucket); }
			// The stored entry is value ^ mix, not the raw value.
			bucket.add(Integer.valueOf(value ^ mix));
		}
		return out;
	}

	/**
	 * Groups the scrambled first 32 values into four buckets.
	 */
	public Map<Integer, List<Integer>> bucketByFour(int[] values)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667633653;
		int mix = reversed ^ 0x27CB47F5;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			int[] terms = {state - mix, acc >>> (mix & 0x1F), acc + mix, Integer.rotateLeft(acc, acc & 0x1F)};
			// (acc - acc) is zero, so each round adds terms[k] ^ state to state.
			for (int k = 0; k < 4; k++)
			{
				state += acc - acc ^ (terms[k] ^ state);
			}
			// acc - acc is zero, so folded starts equal to state.
			int folded = state ^ acc - acc;
			int rounds = 4;
			do
			{
				folded ^= acc ^ mix ^ Integer.rotateRight(mix, value & 0x1F);
				// folded ^ folded is zero, so acc just rotates right by its own low bits each
				// round.
				acc = Integer.rotateRight(acc, acc & 0x1F) + (folded ^ folded);
			} while (--rounds > 0);
			int spread = acc - value ^ (acc ^ folded);
			state = folded ^ spread - acc - acc * value;
			mix = spread - Integer.rotateLeft(state, seed & 0x1F) ^ acc + state;
			// The sign bit is cleared before % 4, so keys are 0..3.
			int key = ((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7FFFFFFF) % 4;
			List<Integer> bucket = out.get(key);
			if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(key, bucket); }
			bucket.add(Integer.valueOf(value ^ mix));
		}
		return out;
	}

	/**
	 * Folds the first 32 longs into a single scrambled long.
	 */
	public long foldLongs(long[] values)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667633083;
		int mix = reversed ^ 0x27CB45BB;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int pos = 0; pos < count; pos++)
		{
			long x = values[pos];
			// The high half is xored into the low half before truncation: 0x0000000100000002 gives
			// 0x0000000100000003, whose low 32 bits give 3.
			int folded = (int) (x ^ x >>> 32);
			state -= acc - folded - (seed + state) * 15;
			int rotated = Integer.rotateLeft(acc, acc & 0x1F);
			int flipped = Integer.reverse(rotated) ^ rotated;
			int rounds = 3;
			// Branch 0 takes the final else; 1 reworks rotated and uses seed ^ acc; 2 and 3 share
			// the product term.
			int branch = flipped & 3;
			if (branch != 0)
			{
				int term;
				if (branch != 1)
				{
					term = state ^ rotated ^ rotated * folded;
				}
				else
				{
					rotated = state - rotated;
					term = seed ^ acc;
				}
				mix = rotated ^ term;
			}
			else
			{
				mix = rotated + ((state | folded) ^ state & 0x356 ^ state << (rotated & 0x1F));
			}
			// Three rounds square mix and add seed * acc; state stays fixed here.
			do
			{
				int square = mix * mix + seed * acc;
				mix = square - (state - square);
			} while (--rounds > 0);
			int spun = Integer.rotateRight(mix, folded & 0x1F) ^ acc;
			acc = seed + mix ^ spun;
		}
		// The int result sits in the high 32 bits; & 0xFFFFFFFFL stops the sign of acc from
		// flipping those bits when xored into the low half.
		return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Combines two values into a long: the greatest common divisor of two
	 * derived positive values, xored with a scrambled int.
	 */
	public long combineLongs(int aValue, int bValue)
	{
		int mix = aValue ^ bValue ^ seed;
		int state = Integer.reverse(mix) ^ 0x27CB45B7;
		for (int round = 0; round < 3; round++)
		{
			// state ^ state is zero, so this tests state != 0.
			if ((state ^ state) != state)
			{
				state += Integer.rotateLeft(state, 23) + 667632691;
			}
			else
			{
				mix = (Integer.bitCount(state) ^ 0x27CB45B7) + (mix & 0x235 ^ (mix | round));
			}
		}
		int rounds = 4;
		do
		{
			// True whenever mix's low five bits are zero (a shift of 0 gives equality) and
			// whenever mix is negative, because the unsigned shift is non-negative.
			if (mix >>> (mix & 0x1F) >= mix)
			{
				state += (state + aValue) * 223 + 667633079 * mix;
			}
			else
			{
				// rounds takes the values 4, 3, 2 and 1 here.
				mix = (state << 23) - 667633079 * rounds;
			}
		} while (--rounds > 0);
		int low = 667633079 - (mix + state) * 355;
		int sum = state + (seed + mix + (low - state));
		int rotated = mix ^ Integer.rotateLeft(mix, sum & 0x1F);
		int high = sum - ((seed + sum) * 301 - (rotated ^ rotated));
		// Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1 to 256
		// makes left at least 1.
		long left = Math.abs((long) aValue) + (rotated & 0xFF) + 1L;
		long right = Math.abs((long) bValue) + (low & 0xFF) + 1L;
		// Euclid's algorithm on the two derived values
		while (true)
		{
			long previous = left;
			left = right;
			if (left == 0L)
			{
				// The int operand is sign-extended to long, so a negative value sets all upper 32
				// bits of the result.
				return previous ^ (rotated ^ Integer.rotateLeft(low, 15) ^ high);
			}
			right = previous % left;
		}
	}

	/**
	 * Returns the last position among the first 32 values whose scrambled
	 * state matches {@code target}, or -1.
	 */
	public int findIndexAlt(int[] values, int target)
	{
		int mix = seed ^ target;
		int reversed = Integer.reverse(mix);
		int acc = 667633572;
		int state = reversed ^ 0x27CB47A4;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			acc -= Integer.rotateLeft(mix, mix & 0x1F);
			// mix is multiplied by (1 + acc), modulo 2^32.
			mix += acc * mix;
			int rounds = 2;
			// Runs twice, with rounds equal to 2 and then 1 in the shift of step.
			do
			{
				int shift = acc & 0x1F;
				int step = state + ((mix >>> shift) + (state - mix));
				state = step - (Integer.rotateLeft(mix, shift) + (step << (rounds & 0x1F)));
			} while (--rounds > 0);
			state += (Integer.bitCount(mix) ^ state) + (mix ^ acc);
			// Parsed as ((state | acc) ^ (state & 0x155)) & 3, giving a branch in 0..3.
			int branch = ((state | acc) ^ state & 0x155) & 3;
			if (branch == 0)
			{
				// acc - acc is zero, so this subtracts state - mix from acc.
				acc += acc - acc - (state - mix);
			}
			else if (branch == 1)
			{
				state -= seed ^ acc;
			}
			else if (branch == 2)
			{
				acc -= state * state;
			}
			else if (branch == 3)
			{
				state += acc - mix + (seed + mix) * 591;
			}
			else
			{
				mix -= (Integer.reverse(mix) ^ mix) - ((acc | mix) ^ acc & 0x245);
			}
			// found keeps the last matching position.
			if ((Integer.rotateLeft(acc, 2) - state ^ mix) == target)
			{
				found = pos;
			}
		}
		return found;
	}

	/**
	 * Returns the last position among the first 32 values whose scrambled
	 * state matches {@code target}, or -1.
	 */
	public int findIndexB(int[] values, int target)
	{
		int mix = seed ^ target;
		int counted = Integer.bitCount(mix);
		int acc = 667633177;
		int state = counted ^ 0x27CB4619;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			// Branch values 2 and 3 both take the final else.
			int branch = (acc + state) * 379 & 3;
			if (branch == 0)
			{
				int current = seed;
				acc += Integer.rotateRight(state, current & 0x1F) ^ state * current;
			}
			else if (branch == 1)
			{
				state += (seed | state) ^ state & 0xAE;
			}
			else
			{
				acc ^= (Integer.highestOneBit(value) ^ acc) + Integer.rotateRight(acc, value & 0x1F);
			}
			// Signed shift of state by mix's low bits; mix is fixed for the whole loop after
			// initialization.
			int[] pair = {state >> (mix & 0x1F), Integer.highestOneBit(state) ^ acc};
			for (int k = 0; k < 2; k++)
			{
				// Two rounds fold each pair entry times acc into acc.
				acc ^= pair[k] * acc ^ (Integer.bitCount(seed) ^ mix);
			}
			// Equals state * (1 + value), modulo 2^32.
			int scaled = state + state * value;
			int product = mix * scaled;
			int combined = acc ^ product;
			int spun = combined + (product ^ Integer.rotateLeft(scaled, combined & 0x1F));
			int seedValue = seed;
			// Parsed as ((scaled + seedValue) * 901) ^ (scaled - seedValue).
			state = (scaled + seedValue) * 901 ^ scaled - seedValue;
			acc = spun + (state - value + seedValue * state);
			if ((Integer.rotateLeft(acc, 27) ^ mix ^ state) == target)
			{
				found = pos;
			}
		}
		return found;
	}

	/**
	 * Generates {@code count} scrambled longs (clamped to 0..64).
	 */
	public List<Long> generateLongs(int count)
	{
		// mix starts from the raw count, so clamped counts such as 64 and 100 still give different
		// sequences.
		int mix = seed ^ count;
		int reversed = Integer.reverseBytes(mix);
		int acc = 667632910;
		int state = reversed ^ 0x27CB450E;
		List<Long> out = new ArrayList<Long>();
		// Negative counts give an empty list and counts above 64 give 64 entries.
		int limit = Math.min(64, Math.max(0, count));
		for (int pos = 0; pos < limit; pos++)
		{
			// index runs from limit - 1 down to 0.
			int index = limit - 1 - pos;
			int seedValue = seed;
			mix -= state + index + (mix + seedValue);
			// state ^ state is zero and + binds first, so this adds state + seedValue to acc.
			acc += state ^ state ^ state + seedValue;
			state += mix;
			int branch = (state ^ state) & 3;
			int rounds = 2;
			if (branch == 0)
			{
				acc += index ^ acc;
			}
			else if (branch == 1)
			{
				state -= seedValue;
			}
			else if (branch == 2)
			{
				state += (state << (index & 0x1F)) - (seedValue + state);
			}
			else
			{
				state ^= (mix ^ mix) + (state + mix) * 283;
			}
			// Two rounds, seeing rounds as 1 and then 0 in the final shift of acc.
			while (rounds-- > 0)
			{
				int rotated = Integer.rotateLeft(mix, seed & 0x1F);
				int current = seed;
				int folded = state ^ (rotated ^ (mix ^ current));
				// Parsed as (folded & 0x7F) ^ (folded | current) ^ (acc << (rounds & 0x1F)).
				state = folded & 0x7F ^ (folded | current) ^ acc << (rounds & 0x1F);
			}
			// Each entry packs the int result in the high 32 bits and acc, read unsigned, in the
			// low 32 bits.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - state ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Folds the first 32 longs into a single scrambled long (second variant).
	 */
	public long foldLongsAlt(long[] values)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667633467;
		int mix = reversed ^ 0x27CB473B;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int pos = 0; pos < count; pos++)
		{
			long x = values[pos];
			// Folds the high 32 bits into the low ones before truncating to int.
			int folded = (int) (x ^ x >>> 32);
			for (int round = 0; round < 2; round++)
			{
				// Signed comparisons; both branches feed later rounds through mix or acc.
				if ((state ^ mix) >= acc)
				{
					mix -= (seed | acc) ^ acc & 0x3AE;
				}
				else
				{
					acc += mix - state ^ ((mix | mix) ^ mix & 0x1D0);
				}
			}
			int seedValue = seed;
			int base = mix + (state + seedValue);
			int spread = ((base | folded) ^ base & 0xAA) - (state + state);
			state -= (seedValue | state) ^ state & 0x34E ^ (base + seedValue) * 545;
			int rounds = 4;
			// Four rounds; base and spread stay fixed while state feeds back through a shift by
			// the seed's low bits.
			while (rounds-- > 0)
			{
				int current = seed;
				state = state + ((base + spread) * 225 ^ state << (current & 0x1F)) ^ base - current;
			}
			acc = (Integer.rotateRight(base, seed & 0x1F) ^ seed * spread) + spread;
			mix = base + (base - folded ^ (Integer.lowestOneBit(base) ^ acc));
		}
		// Same packing as foldLongs: the int result goes in the high half, acc unsigned in the low
		// half.
		return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Maps each of the first 32 bytes to a scrambled byte.
	 */
	public byte[] transformBytes(byte[] arr, int tweak)
	{
		int mix = tweak ^ seed;
		int reversed = Integer.reverseBytes(mix);
		int acc = 667632963;
		int state = reversed ^ 0x27CB4543;
		int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[count];
		for (int pos = 0; pos < count; pos++)
		{
			byte value = arr[pos];
			acc += (state + mix) * 45;
			// value is a signed byte, so bytes above 0x7F enter state * value as negative numbers.
			int folded = mix ^ (Integer.reverseBytes(seed) ^ state ^ state * value);
			state -= Integer.rotateRight(folded, acc & 0x1F) - Integer.rotateLeft(state, state & 0x1F);
			// + binds before &, so branch is the low two bits of folded + acc.
			int branch = folded + acc & 3;
			if (branch != 0)
			{
				if (branch != 1)
				{
					// Branch 3 uses the byte value with acc; branch 2 sets state to folded * acc;
					// branches 0 and 1 leave state as it is.
					state = branch != 2 ? value + acc ^ state * acc : folded * acc;
				}
				else
				{
					Integer.highestOneBit(acc);
				}
			}
			// By the overview identity, mix becomes acc & ~0x2AA.
			mix = (acc | acc) ^ acc & 0x2AA;
			// The cast keeps only the low 8 bits of the mixed int.
			out[pos] = (byte) (Integer.rotateLeft(acc, 15) - state ^ mix);
		}
		return out;
	}

	/**
	 * Scales each of the first 32 doubles by a factor derived from its bits.
	 */
	public double[] scaleDoubles(double[] values)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int acc = 667632817;
		int mix = reversed ^ 0x27CB44B1;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];
		for (int pos = 0; pos < count; pos++)
		{
			// Keeps the low 32 bits of the IEEE 754 bit pattern.
			int bits = (int) Double.doubleToLongBits(values[pos]);
			int shifted = mix - Integer.rotateRight(state, bits & 0x1F);
			int step = (state + bits) * 71 + ((seed | acc) ^ acc & 8);
			mix = shifted - (shifted + step);
			int rounds = 4;
			do
			{
				// Four rounds; the signed test picks either step ^ mix or a seed-and-acc term to
				// subtract.
				mix -= (mix + acc) * 245 > 9 ? step ^ mix : ((seed | acc) ^ acc & 0x13) - (step + acc) * 773;
			} while (--rounds > 0);
			acc -= bits ^ mix;
			state = step ^ Integer.rotateLeft(mix, step & 0x1F);
			// The numerator factor is 1 to 128 and the divisor is at least 1, so each output keeps
			// its input's sign and |out| <= 128 * |in|; NaN inputs stay NaN.
			out[pos] = values[pos] * (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Returns the running difference of scrambled longs for the first 32 values.
	 */
	public long[] accumulateLongs(int[] data)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int acc = 667633610;
		int mix = reversed ^ 0x27CB47CA;
		int count = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[count];
		long total = 0L;
		for (int pos = 0; pos < count; pos++)
		{
			int[] terms = new int[2];
			int value = data[pos];
			int base = state + ((Integer.highestOneBit(state) ^ mix) + (mix + state));
			terms[0] = acc + base;
			terms[1] = base + value;
			for (int k = 0; k < 2; k++)
			{
				// Each term adds only its popcount (0..32), so base changes only in its low six
				// bits.
				base ^= Integer.bitCount(terms[k]);
			}
			int seedValue = seed;
			mix = (acc | seedValue) ^ acc & 0x30B;
			acc += (base >> (seedValue & 0x1F)) + Integer.rotateLeft(mix, seedValue & 0x1F);
			state = base ^ Integer.reverseBytes(value) ^ acc + value;
			// total subtracts a long with acc, read unsigned, in the low half and the mixed int in
			// the high half; out[pos] is the negated running sum of these, wrapping on overflow.
			total -= acc & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32;
			out[pos] = total;
		}
		return out;
	}

	/**
	 * Hashes up to 16 rows of up to 16 values each, rows read backwards.
	 */
	public long hashMatrix(int[][] rows)
	{
		int state = seed;
		int counted = Integer.bitCount(state);
		int acc = 667633371;
		int mix = counted ^ 0x27CB46DB;
		// Null rows still count toward the 16-row cap but leave the registers unchanged.
		int n = (rows == null) ? 0 : Math.min(rows.length, 16);
		for (int x = 0; x < n; x++)
		{
			int[] r = rows[x];
			if (r != null)
			{
				int c = Math.min(r.length, 16);
				for (int y = 0; y < c; y++)
				{
					// Reads r[c - 1] down to r[0]; for rows longer than 16 that is entries 15 down
					// to 0.
					int v = rows[x][c - 1 - y];
					int shift = v & 0x1F;
					int step = Integer.rotateLeft(state, shift) - acc * state;
					int rounds = 2;
					int inner = 2;
					// Two passes, with inner equal to 2 and then 1 in the second branch.
					do
					{
						if (mix >> (mix & 0x1F) > step)
						{
							state -= step & 0x1C3 ^ (step | step);
						}
						else
						{
							state = (mix + inner) * 449 ^ mix - mix;
						}
					} while (--inner > 0);
					acc = (Integer.lowestOneBit(step) ^ step) + (step << shift) ^ step;
					state = (state ^ state - v) - Integer.rotateRight(acc, acc & 0x1F);
					// Two rounds; acc is multiplied after adding mix, and state subtracts a signed
					// shift of itself.
					while (rounds-- > 0)
					{
						state += mix * mix - (state >> (state & 0x1F));
						acc ^= (acc + mix) * 891;
					}
				}
			}
		}
		// Packs the int result in the high 32 bits and acc, read unsigned, in the low 32 bits.
		return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Hashes up to 16 rows of up to 16 values each.
	 */
	public long hashMatrixAlt(int[][] rows)
	{
		int state = seed;
		int counted = Integer.bitCount(state);
		int acc = 667633144;
		int mix = counted ^ 0x27CB45F8;
		int n = (rows == null) ? 0 : Math.min(rows.length, 16);
		for (int x = 0; x < n; x++)
		{
			int[] r = rows[x];
			if (r != null)
			{
				int c = Math.min(r.length, 16);
				for (int y = 0; y < c; y++)
				{
					int v = rows[x][y];
					// Equals mix & ~0x265.
					int base = (mix | mix) ^ mix & 0x265;
					int step = acc - (mix * v + Integer.rotateLeft(base, v & 0x1F));
					int shift = step & 0x1F;
					state = base + Integer.rotateLeft(mix, shift);
					for (int round = 0; round < 2; round++)
					{
						int spun = mix ^ (Integer.rotateRight(step, state & 0x1F) ^ (mix + mix) * 853);
						// Xors spun with its own unsigned right shift by step's low bits.
						mix = spun ^ spun >>> shift;
					}
					int rounds = 4;
					// Four rounds, seeing rounds as 3, 2, 1 and 0 in the signed comparison.
					while (rounds-- > 0)
					{
						if ((step + rounds) * 135 < mix)
						{
							step += mix * state ^ (Integer.highestOneBit(seed) ^ step);
						}
						else
						{
							step ^= (mix | state) ^ mix & 0x52;
						}
					}
					// Subtracts (bitCount(v) ^ state) - v * state from step.
					acc = step - ((Integer.bitCount(v) ^ state) - v * state);
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
	}

	/**
	 * Returns the running sum of scrambled longs for the first 32 values.
	 */
	public long[] expandToLongs(int[] values)
	{
		int state = seed;
		int acc = 0x27CB4748 ^ Integer.reverse(state);
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long total = 0L;
		for (int pos = 0; pos < count; pos++)
		{
			int value = values[pos];
			int product = acc * state;
			Integer.lowestOneBit(product);
			int seedValue = seed;
			int base = product - seedValue + ((seedValue | state) ^ state & 0xF4);
			// base and product stay fixed here, so each round overwrites state and the last round
			// (round 2) alone decides its value.
			for (int round = 0; round < 3; round++)
			{
				state = (base ^ product) - ((Integer.lowestOneBit(seed) ^ product) - (base + round));
			}
			acc = product - ((state >>> (base & 0x1F)) + (product - value));
			int low = (base + seed) * 633;
			// Adds a packed long (mixed int high, low read unsigned) to the running total;
			// out[pos] holds the sum so far, wrapping on overflow.
			total += (long) (Integer.rotateLeft(low, 29) - acc ^ state) << 32 ^ low & 0xFFFFFFFFL;
			out[pos] = total;
		}
		return out;
	}

	/**
	 * Returns the running difference of scrambled longs for the first 32 values.
	 */
	public long[] toLongs(int[] values)
	{
		int reversed = Integer.reverseBytes(seed);
		int acc = 667633097;
		int mix = reversed ^ 0x27CB45C9;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long total = 0L;
		for (int pos = 0; pos < count; pos++)
		{
			// Parsed as (values[pos] | acc) ^ (acc & 0x15C).
			int value = (values[pos] | acc) ^ acc & 0x15C;
			int rounds = 3;
			do
			{
				// mix is not reassigned in this method, so the test depends only on rounds (3, 2,
				// 1): the masked mix is compared with each.
				if (((mix | mix) ^ mix & 0x292) >= rounds)
				{
					value = seed ^ mix;
				}
				else
				{
					acc += Integer.bitCount(rounds) ^ value;
				}
			} while (--rounds > 0);
			// Subtracts the packed long, with acc unsigned in the low half, so out[pos] is the
			// negated running sum.
			total -= (long) (value ^ Integer.rotateLeft(acc, 29) ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
			out[pos] = total;
		}
		return out;
	}

}
