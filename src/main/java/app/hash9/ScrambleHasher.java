/*
 * Scrambles integers, byte arrays, strings, doubles, grids and collections into derived values,
 * bucket maps, token splits and sorted arrays, all driven by the public seed field. Each method
 * stands alone: it copies the seed, often combined with a key or the inputs, into local
 * accumulators. It then walks a capped prefix of its input, feeding each step's result into the
 * next, and finally packs or stores the last words. No method writes seed or any other field, so
 * apart from mixInt's call into BitMixer the output depends only on the arguments and the seed at
 * call time, and calls may come in any order. Null inputs are treated as empty; arrays are cut to
 * 32 elements, strings to 64 characters, grids to 16 by 16 and generated lists to 64 entries.
 */
package app.hash9;

import app.hash142.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scrambling helpers whose integer, byte, string and collection
 * transformations are keyed by a seed value.
 */
public final class ScrambleHasher {
    /**
     * Every method reads this, often several times per call; since it is public and not final,
     * outside code can reassign it, and later calls then give different results for the same
     * arguments.
     */
    public int seed = 771270;
    /**
     * Being final, it is assigned exactly once, by the constructor.
     */
    public final long salt;

    /**
     * The field initializer for seed runs before this body, so every fresh instance starts with
     * the same seed and salt.
     */
    public ScrambleHasher() {
        salt = 879547767L;
    }

    /** Returns the last index whose scrambled value equals {@code target}, or -1. */
    public int findIndex(int[] arr, int target) {
        // acc starts from seed XOR target, so the scrambled sequence depends on the target as well
        // as the seed; acc and state carry over between indices, so the value tested at an index
        // is shaped by every earlier iteration.
        int acc = this.seed ^ target;
        Integer.bitCount(acc);
        // Only the first 32 elements are examined; a null array gives n of 0, the loop never runs
        // and -1 comes back.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int state = 879548048;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rot = Integer.rotateLeft(acc, this.seed & 0x1f);
            int seedValue = this.seed;
            acc ^= (state + seedValue) * 929 + (rot ^ state);
            state += rot + (Integer.lowestOneBit(seedValue) ^ rot) - acc;
            int mixed = (Integer.reverseBytes(acc) ^ acc) - (Integer.bitCount(this.seed) ^ state);
            int rounds = 4;
            do {
                // In Java & binds tighter than ^, and acc | acc is acc, so (acc | acc) ^ acc & m
                // is acc with the bits of m cleared; for example acc 0xFF and m 0x0F give 0xF0.
                // The same shape recurs throughout the class.
                mixed ^= ((acc | acc) ^ acc & 0x267) + (state + state);
                // Each round assigns mixed ^ mixed, which is 0, so state is 0 when the loop ends;
                // the shift below is then 0 and branch is just the low two bits of mixed.
                state = mixed ^ mixed;
            } while (--rounds > 0);
            int shift = state & 0x1f;
            // Masking with 3 limits branch to 0..3, and each value selects one adjustment to mixed
            // or acc before the comparison.
            int branch = Integer.rotateRight(mixed, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed += mixed + acc;
                        } else {
                            delta = Integer.bitCount(acc) ^ state;
                            acc -= delta;
                        }
                    } else {
                        delta = acc >>> shift;
                        acc -= delta;
                    }
                } else {
                    mixed -= (Integer.bitCount(this.seed) ^ mixed) - (state ^ acc);
                }
            } else {
                mixed ^= (state ^ state) + (mixed - this.seed);
            }
            // found is overwritten on every match rather than returned at once, which is why the
            // last matching index wins.
            if ((mixed ^ (Integer.rotateLeft(state, 17) ^ acc)) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * One pass with no loop: the argument goes through BitMixer first, and only that scrambled
     * value and the seed feed the rest.
     */
    public int mixInt(int x) {
        // A new BitMixer is built on every call, and only its scrambleInt result is used.
        int mixed = new BitMixer().scrambleInt(x);
        int acc = this.seed ^ mixed;
        Integer.bitCount(acc);
        int rot = Integer.rotateLeft(879547804, mixed & 0x1f);
        int base = 879547804 + rot;
        int state = acc ^ base * 73;
        int result;
        // The literal is positive, so an arithmetic right shift by 1 to 31 makes it smaller; the
        // test holds only when state & 0x1f is 0, about one state in 32.
        if (879547804 >> (state & 0x1f) == 879547804) {
            int step = state + (state - 879547804 ^ Integer.rotateLeft(rot, this.seed & 0x1f));
            // Addition binds tighter than ^, so this is (mixed + step) ^ step; the same rule
            // governs every a + b ^ c form in the class.
            result = mixed + step ^ step;
        } else {
            result = state + base;
        }
        int spread = (rot + rot) * 345;
        int seedValue = this.seed;
        // spread + (result + seedValue) * 873 is computed first and then XORed into result.
        int folded = result ^ spread + (result + seedValue) * 873;
        int rotated = folded + Integer.rotateLeft(folded, seedValue & 0x1f);
        // rotateLeft uses only the low five bits of its distance, so a rotation by 28 equals a
        // right rotation by 4.
        return rotated ^ Integer.rotateLeft(879547804
                - (((rot | rot) ^ rot & 0x3b3) + (rotated - rot)), 28) - rot;
    }

    /**
     * Produces one output byte per input byte, at most 32; null data yields an empty array.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        // acc starts as key ^ seed, but seed is read again inside the loop, so key and seed play
        // separate parts.
        int acc = key ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 879547935;
        int mask = reversed ^ 0x346cd61f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step;
            // The comparison runs on wrapped int values, so mask - state > state differs from mask
            // > 2 * state once either side overflows.
            if (mask - state > state) {
                mask -= (mask + mask) * 665;
                step = Integer.reverseBytes(state) ^ mask;
            } else {
                step = state ^ (this.seed + state) * 313;
            }
            // b is a signed byte, so input bytes 0x80 to 0xFF enter the arithmetic as -128 to -1.
            int mixed = acc - (mask * b - ((mask | acc) ^ mask & 0x83));
            for (int j = 0; j < 3; j++) {
                int partial = (Integer.bitCount(mask) ^ mixed) - (mixed + step);
                // partial - partial cancels, leaving partial minus the rotated mask; each of the
                // three rounds feeds the new mixed into the next.
                mixed = partial - partial - Integer.rotateRight(mask, step & 0x1f) + partial;
            }
            acc = ((mixed | b) ^ mixed & 0x36d) - (mixed + mask);
            int seedValue = this.seed;
            state = (step + (mask << (seedValue & 0x1f)) ^ Integer.highestOneBit(seedValue)) + (b ^ acc);
            // The cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(state, 20) ^ acc ^ mask);
        }
        return out;
    }

    /**
     * Same capping and null handling as encodeBytes; mask is seeded from the bit count of key ^
     * seed, a value 0 to 32, XORed with a literal.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int bits = Integer.bitCount(acc);
        int state = 879547878;
        int mask = bits ^ 0x346cd5e6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mixed = acc ^ acc * b - (Integer.bitCount(b) ^ acc);
            for (int round = 3; round > 0; round--) {
                int seedValue = this.seed;
                // Neither mixed nor seed changes inside this loop, so all three rounds take the
                // same arm; the first arm gives mask the same value each time, while the second
                // keeps lowering state.
                if (mixed >> (seedValue & 0x1f) >= 15) {
                    mask = state * state - (mixed >>> (mixed & 0x1f));
                } else {
                    state -= (mask ^ mixed) + (seedValue + state);
                }
            }
            // The two state terms cancel under XOR, so state becomes Integer.reverse(mixed) ^
            // Integer.rotateRight(mask, mask & 0x1f).
            state ^= Integer.reverse(mixed) ^ state ^ Integer.rotateRight(mask, mask & 0x1f);
            acc = mixed + (Integer.rotateLeft(mixed, state & 0x1f) + (Integer.lowestOneBit(mixed) ^ mask));
            int next = mask * acc + Integer.rotateLeft(state, b & 0x1f);
            // state ^ state is 0, so this subtracts seed ^ next from next.
            mask = next - ((state ^ state) + (this.seed ^ next));
            out[i] = (byte) (Integer.rotateLeft(state, 13) + mask ^ acc);
        }
        return out;
    }

    /**
     * Returns running values: out[i] holds the total after i + 1 elements, so each entry depends
     * on every element before it.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548733;
        int acc = reversed ^ 0x346cd93d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            mix += Integer.reverseBytes(val) ^ mix ^ mix * val;
            for (int round = 3; round > 0; round--) {
                // The test uses wrapped addition, so it is not simply acc <= 0: with acc 1 and mix
                // Integer.MAX_VALUE, acc + mix wraps to Integer.MIN_VALUE, which is <= mix, and
                // the first arm is taken.
                mix ^= acc + mix <= mix ? state - acc : state - this.seed;
            }
            state -= acc - val + state * acc;
            int step = acc + (Integer.rotateLeft(mix, state & 0x1f) ^ acc - state);
            acc = step ^ mix >> (step & 0x1f);
            // Shifts bind tighter than ^ and & tighter than ^, so the high 32 bits come from the
            // rotated expression and the low 32 from state; the 0xffffffffL mask stops a negative
            // state sign-extending, so state -1 contributes 0x00000000FFFFFFFF rather than all
            // ones. The subtraction wraps silently modulo 2^64.
            sum -= (long) (Integer.rotateLeft(state, 6) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same packing as accumulateLongs, but entries are combined by XOR, so out[i] is the XOR of
     * all packed words up to i.
     */
    public long[] foldLongs(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548534;
        int acc = reversed ^ 0x346cd876;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int step = state + (Integer.reverse(mix) ^ state ^ (state ^ mix)) ^ mix * acc + (acc + acc) * 783;
            Integer.highestOneBit(val);
            Integer.rotateRight(mix, mix & 0x1f);
            int mixed = step + Integer.rotateRight(acc, this.seed & 0x1f);
            int seedValue = this.seed;
            mix = mixed * seedValue;
            int branch = ((acc | acc) ^ acc & 0x2b3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.bitCount(seedValue) ^ acc;
                } else {
                    Integer.reverse(seedValue);
                }
            } else {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            // acc becomes the element times mixed, so a zero element leaves acc at 0 for the next
            // iteration.
            acc = mixed * val;
            state = mixed ^ (mix + mix) * 229;
            sum ^= (long) (Integer.rotateLeft(state, 26) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Each output is its element scrambled with the state left by earlier elements, so changing
     * the input order changes every later output.
     */
    public int[] scrambleInts(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 879548442;
        int acc = bits ^ 0x346cd81a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int seedValue = this.seed;
            int step = acc + (state ^ seedValue) + (mix + val - (Integer.bitCount(seedValue) ^ mix));
            int v;
            // Without overflow this holds exactly when val is positive: state 10 and val 5 give 5
            // < 10, while val 0 or negative fails; a large val can wrap and flip the result.
            if (state - val < state) {
                v = step * state ^ (Integer.lowestOneBit(state) ^ mix);
                mix += state ^ mix ^ (Integer.highestOneBit(mix) ^ mix);
            } else {
                v = step - ((mix | mix) ^ mix & 0x16);
            }
            // + binds tighter than &, so the selector is the low two bits of state + v.
            int selector = state + v & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            v ^= state + mix ^ state * val;
                        } else {
                            state = v + mix;
                        }
                    } else {
                        v -= Integer.rotateRight(mix, this.seed & 0x1f);
                    }
                } else {
                    // A left shift by 0 to 31 places; a shift of 0 leaves state unchanged, while
                    // larger shifts push high bits out.
                    state <<= v & 0x1f;
                }
            } else {
                state -= Integer.rotateLeft(v, this.seed & 0x1f) + (Integer.highestOneBit(state) ^ state);
            }
            acc = (val + v) * 831 - (v + state);
            // The output combines the updated state, acc and mix, which all carry into the next
            // element.
            out[i] = Integer.rotateLeft(state, 19) + acc ^ mix;
        }
        return out;
    }

    /**
     * Cuts the input into consecutive pieces at points chosen by the mixing; seed is read here
     * without this. but is the same field.
     */
    public String[] splitTokens(String input) {
        int reversed = Integer.reverse(seed);
        int state = 879548037;
        int acc = reversed ^ 0x346cd685;
        String t = input == null ? "" : input;
        // Only the first 64 characters are split; null becomes the empty string and gives an empty
        // array.
        int limit = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            acc ^= (seed + acc) * 681 - state * state;
            // XOR of acc with itself starts mixed at 0 for each character.
            int mixed = acc ^ acc;
            for (int round = 4; round > 0; round--) {
                mixed -= Integer.rotateLeft(mixed, seed & 0x1f) - (mixed + acc);
                state += (state + acc) * 333 ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            int w = mixed ^ Integer.rotateRight(acc, mixed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            state -= (state + acc) * 277 ^ (seed ^ acc);
            for (int j = 0; j < 3; j++) {
                w -= (state | w) ^ state & 0x2dd;
            }
            // Every character read is appended before the boundary test, so joining the returned
            // tokens gives back the first 64 characters in order.
            sb.append(c);
            // A token closes after the current character when bits 0 and 2 of the test value are
            // both clear; otherwise characters keep gathering in sb.
            if (((Integer.rotateLeft(state, 29) ^ w ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this, characters after the last boundary would be lost; the length check also
        // keeps an empty token out.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Chained like scrambleInts: state and acc left by one element shape the next output.
     */
    public int[] transformInts(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879547816;
        int acc = reversed ^ 0x346cd5a8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // acc - acc cancels, so step is acc minus (acc + state) * 679.
            int step = acc + (acc - acc - (acc + state) * 679);
            int shift = step & 0x1f;
            state ^= Integer.rotateLeft(state, shift) - (step >>> shift);
            int mixed;
            // XOR with val can change the sign, so this is not a plain magnitude comparison; for
            // val 0 it holds whenever step is positive.
            if ((step ^ val) > val) {
                state -= step - this.seed + Integer.rotateRight(mix, shift);
                mixed = step ^ (state + mix) * 833 + step * state;
            } else {
                mixed = step - (mix + mix) * 867;
            }
            // acc becomes mixed times (1 + mixed) with wraparound; mixed 3 gives 12.
            acc = mixed + mixed * mixed;
            out[i] = Integer.rotateLeft(state, 22) + acc ^ mix;
        }
        return out;
    }

    /**
     * The TreeMap returns keys in ascending order no matter in which order elements arrive.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879547772;
        int acc = reversed ^ 0x346cd57c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int j = 0; j < 4; j++) {
                // Whichever arm runs alters state or acc, so the test can switch between the four
                // rounds.
                if ((mix ^ acc) == state) {
                    state = acc * val;
                } else {
                    acc ^= state ^ mix;
                }
            }
            int seedValue = this.seed;
            int step = state + (mix + val - (acc ^ seedValue));
            int mixed = mix + (((step | step) ^ step & 0x2a0) + (mix ^ val));
            int shifted = step ^ mixed << (mixed & 0x1f);
            mix = mixed ^ (mixed + val) * 463;
            state = shifted - (shifted - acc ^ seedValue + shifted);
            int shift = acc & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateRight(state, val & 0x1f);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= mix * acc - (mix << shift);
            }
            // Masking with 0x7fffffff clears the sign bit before %, so mod is always 0 to 14,
            // never negative.
            int mod = ((Integer.rotateLeft(state, 4) - acc ^ mix) & 0x7fffffff) % 15;

            // Lists are created on first use of a key, so only keys that actually occur appear in
            // the map.
            List<Integer> list = m.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                m.put(mod, list);
            }
            // The stored value is the element XOR acc rather than the element itself; within a
            // list values keep input order.
            list.add(val ^ acc);
        }
        return m;
    }

    /**
     * Same capping and null handling as encodeBytes; acc and mask start from key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 879548118;
        int mask = bits ^ 0x346cd6d6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = state ^ Integer.reverseBytes(seed);
            int diff = mask - acc;
            // acc - acc is 0, so mixed is simply step + diff.
            int mixed = step + (diff - (acc - acc));
            state = mixed ^ Integer.rotateLeft(mixed, acc & 0x1f) + diff;
            // The acc terms cancel even with wraparound, so base always equals mask.
            int base = acc - (acc - mask);
            int left;
            int right;
            // b enters signed and the product can wrap, so the arm depends on both the sign of b
            // and any overflow of mask * b.
            if (mask * b > mask) {
                left = base - (base * state + ((b | state) ^ state & 0x1d));
                right = state * left;
            } else {
                left = mask << (base & 0x1f);
                right = (b + mask) * 883;
            }
            acc = left ^ right;
            // Only the low eight bits of the combined word survive the cast.
            out[i] = (byte) (Integer.rotateLeft(state, 8) - mask ^ acc);
        }
        return out;
    }

    /** Euclid's remainder loop on the offset magnitudes of both inputs, mixed with the final divisor. */
    public long gcdMix(int x, int y) {
        // x, y and seed meet by XOR here, but x also enters state below and the two Euclid
        // operands differ, so swapping x and y generally changes the result.
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 879548185;
        int acc = reversed ^ 0x346cd719;
        int step = mixed ^ (acc >>> (seed & 0x1f) ^ 879548185 >>> (acc & 0x1f));
        for (int round = 4; round > 0; round--) {
            // Each round resets state to acc + x before acc grows, so after the loop state is x
            // plus acc as it stood at the start of the fourth round.
            state = acc + x;
            acc += state + acc + (acc ^ step);
        }
        int tail = acc + ((acc + state) * 481 + (step + step)) ^ ((state | state) ^ state & 0x152);
        // Working in long lets Math.abs(Integer.MIN_VALUE) give 2147483648 instead of staying
        // negative; adding 1 to 256 makes both operands at least 1, so the loop never begins with
        // a zero divisor.
        long current = Math.abs((long) x) + (step & 0xff) + 1L;
        long next = Math.abs((long) y) + (state & 0xff) + 1L;
        // For operands 12 and 18 the pairs run (18, 12), (12, 6), (6, 0), and the loop returns
        // with prev 6, their gcd.
        while (true) {
            long prev = current;
            current = next;
            if (current == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips all upper 32 bits of the gcd.
                return prev ^ (step ^ Integer.rotateLeft(state, 9) - tail);
            }
            next = prev % current;
        }
    }

    /**
     * Output has exactly one character per input character read, up to 64.
     */
    public String scrambleString(String input) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 879548587;
        int acc = bits ^ 0x346cd8ab;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from index limit - 1 down to 0, so the output is built from the
            // first 64 characters in reverse.
            char ch = s.charAt(limit - 1 - i);
            acc = ((mix | acc) ^ mix & 0x28e) + (state - acc);
            // rounds drives the do-while further down; the for loop here has its own counter, so
            // both run twice.
            int rounds = 2;
            for (int round = 2; round > 0; round--) {
                acc += acc;
                state += Integer.rotateRight(mix, state & 0x1f) + (Integer.reverse(this.seed) ^ acc);
            }
            int shift = ch & 0x1f;
            state = state - (state >> shift ^ mix << (mix & 0x1f)) ^ (acc >> shift) - (mix + ch);
            mix = mix >>> (this.seed & 0x1f) ^ state + state;
            do {
                mix = (mix ^ mix * ch) * acc;
            } while (--rounds > 0);
            // The low six bits plus 32 give codes 32 to 95, all printable ASCII.
            sb.append((char) (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Chained like the other int-array transforms: out[i] reflects every earlier element through
     * state, acc and mix.
     */
    public int[] mixInts(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548514;
        int acc = reversed ^ 0x346cd862;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // & binds before ^ and - before ^, so this is mix + ((acc - mix) ^ ((state | val) ^
            // (state & 0x18d))).
            int base = mix + (acc - mix ^ ((state | val) ^ state & 0x18d));
            int left = state ^ Integer.rotateRight(base, acc & 0x1f);
            int branch = acc * acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= (acc | left) ^ acc & 0x21 ^ acc << (left & 0x1f);
                } else if (branch == 2) {
                    left ^= (left | left) ^ left & 0x21c;
                } else {
                    delta = left * left + (left - acc);
                    left -= delta;
                }
            } else {
                delta = acc - this.seed ^ left * base;
                left -= delta;
            }
            int next = acc ^ Integer.rotateLeft(base, this.seed & 0x1f) - this.seed * left;
            state = left ^ (left ^ val) - (Integer.highestOneBit(left) ^ base);
            acc = next - ((val | state) ^ state & 0xd3);
            mix = base ^ ((base | 1) ^ base & 0x212) + (state ^ 1);
            out[i] = Integer.rotateLeft(state, 2) + acc ^ mix;
        }
        return out;
    }

    /**
     * The arguments are first XORed with seed, but x is used alone in the return, so swapping the
     * arguments generally changes the result.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int mask = Integer.bitCount(mixed) ^ 0x346cd8bb;
        int seedValue = this.seed;
        int acc = mixed - ((mixed + seedValue) * 727 - (879548603 >> (mask & 0x1f)));
        Integer.reverse(seedValue);
        Integer.highestOneBit(879548603);
        for (int j = 0; j < 4; j++) {
            // seed and mask stay fixed in the loop, so the four rounds subtract (seed + mask) *
            // 865 four times, the same as one wrapped subtraction of four times that product.
            acc -= (this.seed + mask) * 865;
        }
        // The 16-bit rotation of the literal and the mask terms are added before the final XOR,
        // because + binds tighter than ^.
        return acc ^ (Integer.rotateLeft(mask, x & 0x1f) ^ (this.seed ^ mask))
                ^ Integer.rotateLeft(879548603, 16) + (mask - x ^ mask * 879548603 ^ mask);
    }

    /**
     * len is XORed into acc, so lists of different requested lengths differ from their first
     * element, not only in size.
     */
    public List<Long> generateLongs(int len) {
        int acc = seed ^ len;
        int reversed = Integer.reverseBytes(acc);
        int state = 879547937;
        int mask = reversed ^ 0x346cd621;
        List<Long> out = new ArrayList<>();
        // Negative lengths give an empty list and lengths above 64 are capped at 64.
        int cap = Math.min(64, Math.max(0, len));
        for (int i = 0; i < cap; i++) {
            // Values 2 and 3 both take the state update; 1 updates mask and 0 updates acc.
            int branch = (Integer.bitCount(mask) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateRight(acc, mask & 0x1f);
                } else {
                    mask ^= (state + mask) * 845 ^ Integer.rotateRight(mask, i & 0x1f);
                }
            } else {
                acc ^= state - mask + ((seed | mask) ^ mask & 0x2b4);
            }
            int step = mask + Integer.rotateLeft(acc, state & 0x1f) - (state + state) * 647;
            acc += acc << (acc & 0x1f) ^ Integer.rotateRight(state, step & 0x1f);
            mask = step ^ seed + state + ((state | state) ^ state & 0x1b4);
            // Packed with state in the low 32 bits, the same layout accumulateLongs uses.
            out.add((long) (Integer.rotateLeft(state, 10) - mask ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * The first loop scrambles and the second sorts, so the returned array holds scrambled values
     * in order, not the original elements.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548140;
        int acc = reversed ^ 0x346cd6ec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int step = state ^ mix - val;
            acc ^= acc + mix - Integer.rotateRight(mix, acc & 0x1f);
            int low = mix - (Integer.lowestOneBit(step) ^ mix);
            int high = Integer.highestOneBit(step) ^ step;
            int shift = val & 0x1f;
            mix = low + (high - (acc >>> shift));
            state = step - ((mix | step) ^ mix & 0x361);
            int branch = Integer.rotateRight(acc, shift) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = acc >>> (acc & 0x1f);
                        } else {
                            mix ^= val * state - (acc >>> (acc & 0x1f));
                        }
                    } else {
                        state -= (val + mix) * 319;
                    }
                } else {
                    delta = mix * mix;
                    state += delta;
                }
            } else {
                delta = state - mix - Integer.rotateLeft(mix, acc & 0x1f);
                state += delta;
            }
            out[i] = Integer.rotateLeft(state, 31) - acc ^ mix;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when desc,
        // and swaps it into place, n(n-1)/2 comparisons for n up to 32; only strict < or > moves
        // best, so a tie keeps the earlier candidate.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            // When best equals i this swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Elements are visited from last to first, so the accumulators see the array reversed and each
     * list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupReversedByMod11(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548005;
        int acc = reversed ^ 0x346cd665;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int val = arr[idx];
            mix -= (mix | val) ^ mix & 0x2c9 ^ (this.seed + acc) * 345;
            int step = state - Integer.rotateRight(mix, acc & 0x1f);
            int mixed = acc + ((Integer.reverse(acc) ^ acc) + Integer.rotateLeft(step, mix & 0x1f));
            state = step - ((mixed + mix) * 511 - mix * step);
            acc = mixed ^ this.seed + state;
            for (int round = 4; round > 0; round--) {
                acc -= state + state - this.seed * mix;
                mix -= acc - acc;
            }

            // Clearing the sign bit before % 11 keeps every key in 0 to 10.
            int mod = ((Integer.rotateLeft(state, 2) - acc ^ mix) & 0x7fffffff) % 11;
            // computeIfAbsent creates a list only for the first value landing in a bucket.
            m.computeIfAbsent(mod, k -> new ArrayList<>()).add(val ^ acc);
        }
        return m;
    }

    /** Euclid's remainder loop on the offset magnitudes of both inputs, mixed with the seed state. */
    public long gcdBlend(int x, int y) {
        // As in gcdMix, the Euclid operands are offset magnitudes of x and y, so the gcd is of
        // those offset values rather than of x and y.
        int acc = x ^ y ^ seed;
        int mask = Integer.reverseBytes(acc) ^ 0x346cd65a;
        for (int round = 4; round > 0; round--) {
            // Neither mask nor the literal changes in the loop, so all four rounds take one arm:
            // the first sets acc to 879547994 each time, since acc - (acc - c) is c even with
            // wraparound; the second shifts acc right by its own low five bits.
            if (((mask | 0x346cd65a) ^ mask & 0x37e) <= 879547994) {
                acc -= acc - 879547994;
            } else {
                acc >>= acc & 0x1f;
            }
        }
        int product = acc * mask;
        int blend = (acc ^ ((product | product) ^ product & 0xc)) + mask;
        int spread = product * blend + ((mask | mask) ^ mask & 0xdc);
        int extra;
        // The arm chosen sets extra and may lower spread, which then feeds the offset added to y.
        if (spread - mask <= 22) {
            extra = mask - (Integer.reverse(seed) ^ spread);
            spread -= (blend ^ spread) + (blend - blend);
        } else {
            extra = mask ^ blend ^ (spread + spread) * 97;
        }
        // Offsets of 1 to 256 keep both operands positive; for x 0 with blend & 0xff at 0, current
        // starts at 1, and the gcd is then 1.
        long current = Math.abs((long) x) + (blend & 0xff) + 1L;
        long next = Math.abs((long) y) + (spread & 0xff) + 1L;
        while (true) {
            long prev = current;
            current = next;
            if (current == 0L) {
                // The int term is sign-extended before the XOR, as in gcdMix.
                return prev ^ (blend ^ Integer.rotateLeft(spread, 8) + extra);
            }
            next = prev % current;
        }
    }

    /**
     * Same piece scheme as splitTokens, returned as a List, with a piece closing whenever bit 1 of
     * the test value is clear.
     */
    public List<String> splitChunks(String input) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548363;
        int acc = reversed ^ 0x346cd7cb;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A new three-slot array per character; its slots feed the three rounds of the loop
            // below.
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int step = acc ^ (mix << (this.seed & 0x1f)) + Integer.rotateLeft(mix, state & 0x1f);
            parts[0] = mix - step;
            // mix - mix is 0, so both parts[1] and zero are 0.
            int zero = parts[1] = mix - mix;
            parts[2] = Integer.lowestOneBit(ch) ^ mix;
            for (int j = 0; j < 3; j++) {
                state -= (Integer.lowestOneBit(this.seed) ^ state) + (parts[j] ^ mix);
            }
            int mixed = step ^ (step >> (mix & 0x1f) ^ (Integer.lowestOneBit(ch) ^ mix));
            int sum = state + mixed;
            int branch = sum * 93 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (state + ch) * 839 + (state - this.seed);
                    } else {
                        state -= mix - mixed;
                    }
                } else {
                    state += sum;
                }
            } else {
                // XOR with zero leaves seed ^ mix unchanged.
                mix += this.seed ^ mix ^ zero;
            }
            int folded = (state | state) ^ state & 0x1a6;
            int seedValue = this.seed;
            acc = mixed - (folded + (mixed << (seedValue & 0x1f)))
                    - (mix * seedValue ^ Integer.rotateLeft(mix, seedValue & 0x1f));
            sb.append(ch);
            // A boundary always follows at least one appended character, so no returned piece is
            // empty.
            if (((Integer.rotateLeft(state, 4) + acc ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * x and y meet only by XOR and are not read again, so swapping them, or any pair with the same
     * x ^ y, gives the same result.
     */
    public int blendInts(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 879547846;
        int mask = reversed ^ 0x346cd5c6;
        int base = mask + (mixed ^ mask ^ (Integer.bitCount(mask) ^ mask));
        int rounds = 3;
        do {
            int step = state ^ (Integer.reverseBytes(mixed) ^ state) - ((mixed | mixed) ^ mixed & 0x3b5);
            // rounds is 3, 2 and then 1 inside the body, so the multiplier changes each pass.
            state = step ^ step * rounds + Integer.rotateLeft(step, step & 0x1f);
        } while (--rounds > 0);
        int seedValue = this.seed;
        int folded = state - (seedValue * state - (Integer.bitCount(state) ^ state));
        // folded - folded is 0, so kept equals folded.
        int kept = folded - (folded - folded);
        int tail = (base - (state ^ seedValue) ^ Integer.bitCount(this.seed)) + (Integer.bitCount(kept) ^ kept);
        // mixed is XORed with the sum of the rotated kept and tail.
        return mixed ^ Integer.rotateLeft(kept, 6) + tail;
    }

    /**
     * Characters are read from the end of the first 64, so pieces hold reversed text and joining
     * them gives those characters reversed.
     */
    public String[] splitReversed(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548159;
        int acc = reversed ^ 0x346cd6ff;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int step = acc - Integer.rotateLeft(mix, acc & 0x1f);
            int mixed = mix ^ (this.seed ^ state) + step * mix;
            for (int j = 0; j < 4; j++) {
                state = state - mixed * ch ^ Integer.rotateLeft(step, step & 0x1f) + this.seed * step;
            }
            acc = step - (Integer.rotateRight(state, ch & 0x1f) + (step + mixed) * 803);
            int next = mixed ^ (state - state ^ (this.seed + state) * 599);
            int folded = next ^ ((acc | ch) ^ acc & 0x3e5) - (next + next);
            state += (Integer.lowestOneBit(acc) ^ state) - Integer.rotateLeft(acc, this.seed & 0x1f);
            mix = folded + (((folded | ch) ^ folded & 0xa3) - this.seed * state);

            sb.append(ch);
            // A piece closes when bit 2 of the test value is clear.
            if (((Integer.rotateLeft(state, 2) - acc ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose scrambled value equals {@code target}, or -1. */
    public int locateIndex(int[] arr, int target) {
        // Each element val feeds mask and acc, so the values tested depend on the contents as well
        // as on target and seed.
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int state = 879548433;
        int mask = bits ^ 0x346cd811;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int step = acc + Integer.rotateRight(acc, acc & 0x1f);
            // Compares state with its own rotation by seed & 0x1f; when that distance is 0 the
            // test is always true.
            if (Integer.rotateLeft(state, seed & 0x1f) <= state) {
                mask = step * val ^ (mask ^ (seed ^ mask) - (step - state));
            } else {
                state -= (step + mask) * 957;
            }
            acc = ((mask + mask) * 969 + (state - val) ^ Integer.reverseBytes(val)) - ((state | state) ^ state & 0x1a1);
            state -= (acc + state) * 55 ^ (seed + acc) * 345;
            // The last match wins; -1 remains when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(state, 24) - mask ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads at most 16 rows and the first 16 columns of each in row-major order; null rows are
     * skipped and rows may differ in length.
     */
    public long hashGrid(int[][] grid) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548501;
        int acc = reversed ^ 0x346cd855;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int folded = (mix | acc) ^ acc & 0x332;
                    state -= ((state | acc) ^ state & 0x23a) - ((this.seed | folded) ^ folded & 0x13b);
                    int rot = Integer.rotateLeft(acc, acc & 0x1f);
                    int seedValue = this.seed;
                    mix = folded + seedValue + rot * rot;
                    acc = rot + ((Integer.reverse(seedValue) ^ mix) - (this.seed + rot));
                }
            }
        }
        // Same 64-bit packing as accumulateLongs; a null or empty grid returns the packing of the
        // starting accumulators.
        return (long) (Integer.rotateLeft(state, 9) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Every character adds 1 to 4 to one of nine buckets, so the bucket total lies between the
     * character count and four times it.
     */
    public int[] histogram9(String input) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548056;
        int acc = reversed ^ 0x346cd698;
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            if (((state | mix) ^ state & 0x279) > 7) {
                // - and + bind tighter than ^, and mix - mix is 0, so this amounts to state ^= mix
                // + state.
                state ^= mix - mix ^ mix + state;
                acc += mix >>> (state & 0x1f) ^ mix * state;
            } else {
                mix -= acc + mix + (mix ^ state);
            }

            int mixed = state + Integer.rotateRight(mix, state & 0x1f);
            mix -= (mix >> (mixed & 0x1f)) - (mixed << (c & 0x1f));
            for (int j = 0; j < 4; j++) {
                acc -= (acc + mix) * 61 ^ mixed + mix;
            }
            // The two mixed terms cancel, so state becomes mix.
            state = mixed ^ (mixed ^ mix);

            // Clearing the sign bit before % 9 keeps the index in 0 to 8, so the array access
            // cannot go out of bounds.
            buckets[((Integer.rotateLeft(state, 16) ^ mix ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same piece scheme as splitTokens; a piece closes when the low two bits of the test value are
     * both 0.
     */
    public String[] splitByMask(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548296;
        int acc = reversed ^ 0x346cd788;
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int step = mix * state + (acc >> (acc & 0x1f));
            int mixed = mix - (step - state ^ Integer.rotateRight(state, state & 0x1f));
            state -= mixed ^ ch;
            for (int round = 3; round > 0; round--) {
                mixed ^= Integer.lowestOneBit(ch) ^ step ^ (state + mixed) * 915;
                step -= (state | step) ^ state & 0x274;
            }
            acc = step + (step + step ^ Integer.rotateRight(step, state & 0x1f));
            mix = mixed * state;

            sb.append(ch);
            if ((3 & (Integer.rotateLeft(state, 4) - acc ^ mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new map and only reads the input; LinkedHashMap keeps the input's iteration order,
     * and state carries from entry to entry, so the suffix for a key depends on the entries before
     * it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input,
            String prefix) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 879548266;
        int acc = bits ^ 0x346cd76a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns an empty map before any mixing.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can be taken
            // without an exception.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int step = mix + (state - hash);
            int seedValue = this.seed;
            state = (state + (state * seedValue ^ (step + seedValue) * 425) + seedValue) * 729
                    ^ Integer.rotateRight(step, hash & 0x1f);
            mix = step & 0x243 ^ (step | state);
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = this.seed ^ mix ^ hash * mix;
                        } else {
                            state -= acc >>> (this.seed & 0x1f);
                        }
                    } else {
                        int seedNow = this.seed;
                        state += state + seedNow + (state - seedNow);
                    }
                } else {
                    state += mix + state;
                }
            } else {
                state += mix;
            }

            int rounds = 4;
            // rounds counts 4, 3, 2, 1 and enters both the test and the state update.
            do {
                if ((acc + rounds) * 63 <= mix) {
                    acc -= (mix >> (mix & 0x1f)) + (state - acc);
                } else {
                    state += state << (rounds & 0x1f) ^ (mix ^ rounds);
                }
            } while (--rounds > 0);

            // toHexString renders the int as unsigned lowercase hex without leading zeros, so
            // negative values give eight digits; the key is the prefix, the original key text,
            // then that suffix.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(state, 10) - acc ^ mix);
            // If two entries produce the same key, the later put replaces the earlier value; null
            // values are stored as the text "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String[] splitByParity(String input) {
        // mix is never reassigned in the loop, so shifted, shift and diff are the same for every
        // character.
        int mix = this.seed;
        Integer.reverseBytes(mix);
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int state = 879548435;
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int shifted = mix << (this.seed & 0x1f);
            int shift = shifted & 0x1f;
            int step = state - (state + state - ((shifted | state) ^ shifted & 0x2aa)) + (mix << shift);
            int diff = mix ^ shifted;
            state = (step ^ Integer.reverse(step)) + diff;
            int rounds = 4;
            do {
                // diff equals shifted only when mix is 0, since mix ^ shifted == shifted forces
                // mix to 0; with a nonzero seed the else arm sets state to the same value every
                // time.
                if (diff == shifted) {
                    state -= mix - this.seed ^ shifted >>> shift;
                } else {
                    state = (shifted + mix) * 297;
                }
            } while (--rounds > 0);
            sb.append(ch);
            // When state is fixed for the call, every character gets the same answer here, so the
            // result is either one piece per character or a single piece; with seed 0 state works
            // out to 0 and every character becomes its own piece.
            if (((Integer.rotateLeft(state, 17) ^ mix ^ shifted) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Loops over at most 32 elements, advancing step, state, mix and acc on each pass, and packs
     * the final words like accumulateLongs.
     */
    public long hashLongs(long[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 879548661;
        int acc = bits ^ 0x346cd8f5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int step = acc - this.seed - Integer.rotateLeft(mix, mix & 0x1f);
            state = step ^ (acc + acc ^ (step ^ step));
            mix -= acc * acc - (state << (state & 0x1f));
            Integer.rotateRight(state, acc & 0x1f);
            Integer.reverseBytes((int) (val ^ val >>> 32));
            for (int j = 0; j < 3; j++) {
                // Each round sets acc to 2 * acc + state, so three rounds give 8 * acc + 7 * state
                // with wraparound.
                acc += acc + state;
            }
        }
        return (long) (Integer.rotateLeft(state, 7) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same packing as accumulateLongs but added, so out[i] is the wrapped 64-bit sum of the packed
     * words up to i.
     */
    public long[] sumLongs(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548401;
        int acc = reversed ^ 0x346cd7f1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            acc = (acc ^ Integer.reverse(val)) + ((state | mix) ^ state & 0x75);
            // acc is fixed in this loop, so the four rotations total 4 * (acc & 0x1f) modulo 32;
            // acc & 0x1f of 8 gives 32 and leaves state unchanged.
            for (int j = 0; j < 4; j++) {
                state = Integer.rotateLeft(state, acc & 0x1f);
            }
            mix += Integer.rotateLeft(state, val & 0x1f) ^ ((state | state) ^ state & 0x17f);
            sum += (long) (Integer.rotateLeft(state, 23) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Entries are running differences: each packed word is subtracted from sum, wrapping modulo
     * 2^64.
     */
    public long[] subtractLongs(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879548421;
        int acc = reversed ^ 0x346cd805;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            mix -= state - mix;
            for (int round = 3; round > 0; round--) {
                int product = mix * state;
                // product is recomputed each round, so the arm can change between the three
                // rounds.
                if (product <= acc) {
                    state = mix - state + product;
                } else {
                    mix = (mix + acc) * 815 - (acc << (acc & 0x1f));
                }
            }
            int step;
            if (Integer.rotateRight(acc, mix & 0x1f) < state) {
                step = acc + (acc ^ val);
            } else {
                // acc ^ acc is 0, so step is the negation of seed + mix.
                step = (acc ^ acc) - (this.seed + mix);
            }
            int shift = val & 0x1f;
            state = Integer.rotateLeft(mix, shift) - (step - mix);
            int next = step + Integer.rotateRight(state, shift);
            acc = next ^ (next ^ next) + (next << (this.seed & 0x1f));
            sum -= (long) (Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts are keyed by a derived string; LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548006;
        int acc = reversed ^ 0x346cd666;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and contributes an empty string to its key.
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            state -= (Integer.highestOneBit(mix) ^ state) + (mix + hash) * 635;
            int step = acc ^ (this.seed ^ acc) - (acc ^ mix);
            for (int round = 1; round > 0; round--) {
                // In int arithmetic step * step == step holds only for 0 and 1: step and step - 1
                // cannot both be even, so one of them would have to be divisible by 2^32.
                if (step * step == step) {
                    mix = state >> (mix & 0x1f) ^ state >>> (hash & 0x1f);
                } else {
                    state += step - mix;
                }
            }
            acc = step + ((mix << (hash & 0x1f)) + (state - this.seed));
            // The suffix is hex of a 5-bit value, 0 to 1f, so equal trimmed strings can land under
            // different keys; a count above 1 needs both the text and the suffix to repeat.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) + acc ^ mix));

            Integer prev = m.get(key);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            int count = prev == null ? 1 : (prev + 1);
            m.put(key, count);
        }
        return m;
    }

    /**
     * Scrambles each element, then sorts the scrambled values with the same selection sort as
     * sortInts.
     */
    public int[] sortPairs(int[] arr, boolean desc) {
        int mix = this.seed;
        int state = 0x346cd782 ^ Integer.bitCount(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int[] tmp = new int[2];
            state -= (state + state) * 49;
            mix -= (state | state) ^ state & 0x368;
            // d is 0, so tmp[j] * d adds nothing, and the two XORs of state - seed cancel, leaving
            // mix as it was before the loop.
            int d = mix - mix;
            tmp[0] = mix + d;
            tmp[1] = Integer.lowestOneBit(mix) ^ mix;
            for (int j = 0; j < 2; j++) {
                mix ^= state - this.seed + tmp[j] * d;
            }

            // With d at 0 this is rotateLeft((mix << (val & 0x1f)) - val, 31), minus state, XORed
            // with mix; a left rotation by 31 equals a right rotation by 1.
            out[i] = Integer.rotateLeft((mix << (val & 0x1f)) - (val ^ d), 31) - state ^ mix;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * TreeMap keys come back ascending; clearing the sign bit before % 16 keeps them 0 to 15, the
     * low four bits of the test value.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548683;
        int acc = reversed ^ 0x346cd90b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int seedValue = this.seed;
            int step = (acc ^ (mix + seedValue) * 239) - ((state + mix) * 101 - seedValue * mix);
            int product = step * mix;
            state = (Integer.lowestOneBit(step) ^ step ^ product) - (product + (mix >> (this.seed & 0x1f)));
            acc = step ^ mix ^ (Integer.reverseBytes(mix) ^ mix);
            int rounds = 3;
            do {
                if (Integer.rotateLeft(mix, state & 0x1f) >= state) {
                    acc ^= Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    acc -= state + acc + mix * mix;
                }
            } while (--rounds > 0);

            int mod = ((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7fffffff) % 16;
            m.computeIfAbsent(mod, k -> new ArrayList<>()).add(val ^ acc);
        }
        return m;
    }

    /**
     * Reads the first 64 characters last to first and emits one printable character, code 32 to
     * 95, per input character.
     */
    public String scrambleText(String input) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879547899;
        int acc = reversed ^ 0x346cd5fb;
        StringBuilder sb = new StringBuilder();
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            int step = state + c + (mix + acc);
            int mixed = state + ((step << (this.seed & 0x1f)) - ((c | acc) ^ acc & 0x287));
            Integer.rotateRight(acc, step & 0x1f);
            int combined = acc | mixed;
            for (int j = 0; j < 4; j++) {
                // acc is fixed in this loop, so step drops by 4 * acc in total.
                step -= acc;
            }
            // The two step terms cancel, leaving (combined ^ (mixed & 0xd1)) - mixed.
            mix = (combined ^ mixed & 0xd1) - (step + mixed) + step;
            for (int j = 0; j < 2; j++) {
                // Neither mix nor mixed changes in this loop, so both rounds take the same arm
                // while acc keeps changing.
                acc -= ((this.seed | mix) ^ mix & 0x2be) != mixed ? mixed * mixed + (acc + acc) : mixed - acc;
            }
            state = (this.seed + mix) * 587 - ((mixed | acc) ^ acc & 0x265);
            acc ^= ((acc | mix) ^ acc & 0x1f6) - ((state | mix) ^ state & 0x254);
            int k = ((Integer.rotateLeft(state, 30) - acc ^ mix) & 0x3f) + 32;
            sb.append((char) k);
        }
        return sb.toString();
    }

    /**
     * Multiplies each input by a factor of 1 to 128 and divides by |acc| + 1; the denominator is
     * at least 1, and NaN or infinite inputs follow IEEE rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548510;
        int acc = reversed ^ 0x346cd85e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int step = Integer.reverseBytes(this.seed) ^ acc;
            int shift = acc & 0x1f;
            state += step ^ acc >> shift;
            Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 3; j++) {
                acc -= acc ^ state;
            }
            mix = (acc | state) ^ acc & 0x26e;
            // acc is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 22) + acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * value enters through acc as seed ^ value and alone through scaled, so the result is not a
     * function of seed ^ value only.
     */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int mask = Integer.bitCount(acc) ^ 0x346cd5c1;
        int base = acc - ((mask | acc) ^ mask & 0x27e);
        int shift = mask & 0x1f;
        int step = base + ((base + base) * 953 - Integer.rotateLeft(mask, shift));
        int scaled = (879547841 + value) * 479;
        int mixed = step ^ (step ^ scaled) + Integer.rotateLeft(mask, shift);
        int result = scaled ^ Integer.rotateRight(mask, seed & 0x1f) + mixed;
        if (mixed - mixed >= 17) {
            mask -= value + result ^ (Integer.lowestOneBit(seed) ^ mask);
            result += mixed ^ mask;
        } else {
            mixed += seed * result - mixed * result;
        }
        // Evaluates as (rotateLeft(result, 30) + mask) ^ mixed.
        return Integer.rotateLeft(result, 30) + mask ^ mixed;
    }

    /**
     * Visits up to 16 rows and, within each, the first 16 columns from right to left, so
     * grid[r][cols - 1] is read first.
     */
    public long hashGridReversed(int[][] grid) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879547988;
        int acc = reversed ^ 0x346cd654;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A cell only sets this shift distance through its low five bits, so cells
                    // differing by a multiple of 32 affect step alike.
                    int step = acc << (grid[r][cols - 1 - c] & 0x1f);
                    if ((Integer.bitCount(acc) ^ acc) > 27) {
                        step += step + step + (state ^ step);
                    }
                    int mixed = step ^ acc;
                    if (step - this.seed < acc) {
                        mix = (mixed + acc) * 373;
                    } else {
                        mix = step + (((mixed | step) ^ mixed & 0x294) + (step - step));
                    }
                    int next = mixed ^ Integer.rotateLeft(mix, mix & 0x1f) - this.seed * mixed;
                    // next ^ next is 0, so state becomes next.
                    state = next - (next ^ next);
                }
            }
        }
        // Same packing as accumulateLongs.
        return (long) (Integer.rotateLeft(state, 1) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same key, cap and null handling as encodeBytes; each output byte is the low eight bits of
     * state, acc and mask combined.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int bits = Integer.bitCount(acc);
        int state = 879548688;
        int mask = bits ^ 0x346cd910;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, so 0xFF enters as -1.
            int step = acc ^ (data[i] ^ acc) + ((mask | acc) ^ mask & 0x85);
            state += Integer.reverseBytes(mask) ^ mask;
            acc = step ^ step * mask - ((step | mask) ^ step & 0x250);
            // single round; the remaining-round count takes part in the comparison
            for (int remaining = 0; remaining >= 0; remaining--) {
                int seedValue = this.seed;
                if (acc * seedValue > remaining) {
                    acc += state * acc + mask * state;
                } else {
                    mask ^= seedValue ^ state;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(state, 5) ^ acc ^ mask);
        }
        return out;
    }

    public int mergeInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int mask = Integer.reverse(mixed) ^ 0x346cd834;
        int step = 0x346cd834 ^ (Integer.rotateRight(879548468, x & 0x1f) ^ ((mask | x) ^ mask & 0x170));
        int rounds = 2;
        do {
            // mask never changes but step can, so the two rounds may take different arms.
            if ((step ^ mask) >= 13) {
                step -= mixed - x;
            } else {
                mixed ^= mixed << (mixed & 0x1f);
            }
        } while (--rounds > 0);
        // zero is 0 and rotating 0 leaves 0, so the return reduces to result ^ mask, where result
        // is mixed + x + (highestOneBit(mask) ^ mask).
        int zero = mixed - mixed;
        int result = mixed - (zero - x - (Integer.highestOneBit(mask) ^ mask));
        return Integer.rotateLeft(zero, 11) ^ result ^ mask;
    }

    /**
     * Same shape as scaleDoubles, with a denominator of |state| + 1, at least 1.
     */
    public double[] normalizeDoubles(double[] arr) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x346cd647;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, all of which lie in
            // the fraction field.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = mix ^ (0x346cd647 ^ state) + ((0x346cd647 | bits) ^ 0x242);
            // single round; the remaining-round count takes part in the comparison
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (state - remaining == state) {
                    state ^= Integer.rotateLeft(879547975, this.seed & 0x1f);
                } else {
                    state = Integer.rotateRight(879547975, state & 0x1f) ^ 879547975 + state;
                }
            }
            mix = (step >>> (bits & 0x1f)) + (state + state) * 789;
            int seedValue = this.seed;
            state ^= ((mix | seedValue) ^ mix & 0x22e) + (seedValue + 879547975);
            out[i] = arr[i] * (((Integer.rotateLeft(879547975, 22) - state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character code, 32 to 95, for each of the first 64 characters.
     */
    public String scrambleWords(String input) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 879547946;
        int acc = reversed ^ 0x346cd62a;
        StringBuilder sb = new StringBuilder();
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            t.charAt(i);
            int tmp = mix - ((acc | state) ^ acc & 0x210);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                tmp = state >> (state & 0x1f) ^ (this.seed + state) * 579;
            }
            mix = tmp + ((state + acc) * 963 - (state + tmp));
            int seedValue = this.seed;
            state -= (acc + acc) * 623 + (state + seedValue) * 683;
            int next = acc ^ (mix ^ seedValue);
            acc = next ^ ((next | state) ^ next & 0x291);
            int k = ((Integer.rotateLeft(state, 2) + acc ^ mix) & 0x3f) + 32;
            sb.append((char) k);
        }
        return sb.toString();
    }

    public int twistInt(int value) {
        int acc = seed ^ value;
        int mask = Integer.reverseBytes(acc) ^ 0x346cd8b4;
        int base = acc - (((0x346cd8b4 | acc) ^ 4) - ((mask | mask) ^ mask & 0x170));
        int product = 879548596 * base ^ 879548596 * mask;
        // The test reads mask, which changes each round, so the four rounds can switch arms.
        for (int j = 0; j < 4; j++) {
            if ((mask + base) * 79 != base) {
                mask += product ^ base;
            } else {
                mask -= base;
            }
        }
        int spread = product + (base + base) * 577;
        int mixed = base + (base - seed - (base ^ base));
        int result;
        if ((Integer.reverseBytes(mask) ^ mixed) <= value) {
            // spread & 0x2bc ^ spread is spread with the bits of 0x2bc cleared.
            result = seed * mixed + (spread & 0x2bc ^ (spread | spread));
            mixed ^= (result | result) ^ result & 0x3b6;
        } else {
            // spread - spread is 0, so result is spread.
            result = spread - (spread - spread);
        }
        return Integer.rotateLeft(result, 8) ^ mixed ^ mask;
    }

    /**
     * LinkedHashMap keeps keys in order of first appearance rather than sorted as in
     * bucketByMod16.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x346cd619;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rounds = 3;
            do {
                // mix does not change in this loop, so all three rounds take one arm; the test
                // fails only when mix - 879547929 wraps, as for mix Integer.MIN_VALUE, which
                // becomes a large positive number.
                if (mix - 879547929 <= mix) {
                    state += 838860800;
                } else {
                    state -= state + rounds ^ state * state;
                }
            } while (--rounds > 0);
            int step = mix + (state << (state & 0x1f)) - ((state | state) ^ state & 0x269);
            state += 879547929 + state + (state >>> 25);
            mix = step - ((state >> (state & 0x1f)) + Integer.rotateLeft(step, this.seed & 0x1f));

            // The masked value is non-negative, so keys are 0 to 12.
            int mod = ((Integer.rotateLeft(879547929, 15) + state ^ mix) & 0x7fffffff) % 13;
            // The stored value is val ^ state, using state after this element's update.
            m.computeIfAbsent(mod, k -> new ArrayList<>()).add(val ^ state);
        }
        return m;
    }

    /**
     * Reads elements last to first and keeps buckets in first-seen order through LinkedHashMap.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879547895;
        int acc = reversed ^ 0x346cd5f7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int val = arr[idx];
            // Subtraction binds before &, so branch is the low two bits of mix - val; 2 and 3
            // share the acc update.
            int branch = mix - val & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc = ((acc | state) ^ state & 0x37b) - state * state;
                } else {
                    mix += mix;
                    delta = (this.seed | acc) ^ acc & 0x36f;
                    mix ^= delta;
                }
            } else {
                delta = acc * acc;
                mix ^= delta;
            }

            // tmp is both folded into mix and stored in the bucket, so the stored value is val XOR
            // acc as it stands after the branch.
            int tmp = acc ^ val;
            mix += tmp;
            for (int j = 0; j < 2; j++) {
                // j is 0 then 1, and the shifted state is compared with it, so the arm depends on
                // both state and the round.
                if (state >> (state & 0x1f) != j) {
                    mix ^= (state ^ val) - (acc ^ acc);
                } else {
                    state ^= Integer.rotateRight(acc, mix & 0x1f);
                }
            }

            int step = state + (mix ^ acc ^ acc * acc);
            state = step ^ Integer.rotateLeft(acc, step & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);

            int mod = (Integer.rotateLeft(state, 15) ^ mix ^ acc) & 0x7fffffff;
            // mod is non-negative after masking, so mod6 is 0 to 5.
            int mod6 = mod % 6;
            m.computeIfAbsent(mod6, k -> new ArrayList<>()).add(tmp);
        }
        return m;
    }

    /**
     * XOR accumulation as in foldLongs: out[i] is the XOR of the packed words up to i.
     */
    public long[] chainLongs(int[] arr) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int state = 879548408;
        int acc = reversed ^ 0x346cd7f8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int step = mix - (acc + mix);
            int seedValue = this.seed;
            int mixed = acc ^ step + seedValue + Integer.rotateLeft(step, seedValue & 0x1f);
            mix = step ^ Integer.rotateRight(step, val & 0x1f) - (mixed + step) * 341;
            // four rounds; the remaining-round count is folded into the state
            for (int remaining = 3; remaining >= 0; remaining--) {
                int next = state + (mixed ^ val);
                state = next ^ mix - mixed + (next ^ remaining);
            }

            int seedNow = this.seed;
            // >>> treats mix as unsigned: a shift of 0 keeps a negative mix negative, but any
            // larger shift gives a non-negative value.
            if (mix >>> (seedNow & 0x1f) >= state) {
                acc = mixed + (Integer.reverse(seedNow) ^ mix ^ (mix + state) * 245);
                mix ^= mix * state;
            } else {
                acc = mixed ^ mixed * state;
            }

            sum ^= (long) (Integer.rotateLeft(state, 5) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Thirteen buckets; each character adds 1 to 4, so the total lies between the character count
     * and four times it.
     */
    public int[] histogram13(String input) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int state = 879548552;
        int acc = bits ^ 0x346cd888;
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            int seedValue = this.seed;
            int step = acc + (state * mix - (state - seedValue));
            state = mix >>> (mix & 0x1f) ^ seedValue * mix;
            for (int j = 0; j < 3; j++) {
                step = step + ((mix | step) ^ mix & 0x16d ^ (Integer.reverseBytes(mix) ^ state))
                        ^ (state - state ^ mix + mix);
            }
            mix = mix + (Integer.bitCount(step) ^ step ^ state - state)
                    + (((state | state) ^ state & 0x200) + c * state);
            acc = step + (mix - mix - (mix ^ mix));
            int mod = (Integer.rotateLeft(state, 4) - acc ^ mix) & 0x7fffffff;
            // mod is non-negative after masking, so the index is 0 to 12.
            buckets[mod % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters back to front; for null or empty input the loop is skipped and
     * the result comes from the starting state, mask and acc, which still depend on key and seed.
     */
    public int hashString(String input, int key) {
        int acc = key ^ this.seed;
        int reversed = Integer.reverse(acc);
        int state = 879547844;
        int mask = reversed ^ 0x346cd5c4;
        String t = input == null ? "" : input;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            int seedValue = this.seed;
            int step = mask * acc ^ acc + seedValue;
            int next = mask - (Integer.reverseBytes(seedValue) ^ acc ^ acc - step);
            // c is widened to its unsigned code, 0 to 65535, when added.
            state = step ^ (step + next) * 385 + (c + next);
            mask = next ^ state - acc;
        }
        return Integer.rotateLeft(state, 28) + mask ^ acc;
    }

    /**
     * Like generateLongs: count is mixed into acc, negative counts give an empty list and at most
     * 64 values are produced.
     */
    public List<Long> generateLongSeries(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverseBytes(acc);
        int state = 879547959;
        int mask = reversed ^ 0x346cd637;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            state = state + (mask + i) * 279 + ((acc ^ mask) - (mask ^ i));
            // The test holds for every negative rotation as well as for 0 and 1.
            if (Integer.rotateLeft(mask, state & 0x1f) < 2) {
                mask ^= acc - mask + (acc + acc);
                acc += state + mask ^ (Integer.bitCount(seed) ^ state);
            } else {
                state -= state * acc;
            }
            mask -= (seed + mask) * 985;
            // i & 0x1f wraps after 31, so index 32 shifts mask by 0 and index 33 by 1.
            acc = (Integer.lowestOneBit(acc) ^ state) + (mask << (i & 0x1f));
            out.add((long) (Integer.rotateLeft(state, 31) - mask ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }
}
