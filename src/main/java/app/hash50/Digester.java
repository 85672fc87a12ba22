/*
 * A collection of independent integer-mixing routines that turn ints, bytes, longs, strings,
 * string arrays, int matrices and string maps into scrambled arrays, chunk lists, histograms,
 * keyed maps or single int and long digests. Most methods start their local registers (state, acc,
 * mix, key) from the public seed, often XORed with an argument. Each method then walks a capped
 * prefix of its input (usually 32 elements or 64 chars), updating the registers per element with
 * add, xor, rotate and multiply steps, and emits a value per element or one final fold. No method
 * assigns seed or baseKey, so calls do not affect each other, and a result depends only on its
 * arguments and the seed value at call time. Null array, string and map arguments are treated as
 * empty, and reduceInt first passes its input through MixingHasher.scrambleInt.
 */
package app.hash50;

import hashing.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Digester {
    /**
     * Public and mutable, and read again at many steps inside most methods, so assigning a new
     * value changes almost every result the class produces from then on.
     */
    public int seed = 983071;
    public final long baseKey = 429253940L;

    /**
     * Emits one int per input element for at most the first 32 elements, and null yields an empty
     * array. state and mix carry over from one element to the next, so out[i] depends on every
     * earlier element, and reordering the input changes all later outputs.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e5c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v & 31 keeps the logical shift in 0..31; for example, v = 40 shifts state right by 8
            // before comparing it, as a signed int, with v itself.
            if (state >>> (v & 31) <= v) {
                mix += (v | mix) ^ mix & 0x31e ^ 429254086 << (seed & 31);
                state ^= 0xf2b7d524;
            } else {
                // state - (state - seed) equals seed, so this branch resets state to seed.
                state -= state - seed;
            }
            // state ^ state contributes zero, so roll comes only from mix and the lowest set bit
            // of state.
            int roll = (mix ^ (state ^ state)) + (java.lang.Integer.lowestOneBit(state) ^ 0x1995e5c6);
            int count = java.lang.Integer.bitCount(429254086) ^ roll;
            mix = roll ^ seed ^ count;
            // Subtraction binds tighter than xor, so this is (rotated constant - mix) ^ state.
            out[i] = java.lang.Integer.rotateLeft(429254086, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose derived value
     * equals target, or -1 if none match. The loop never stops early, so a later match overwrites
     * an earlier one. target also seeds state, so the same array gives different derived values
     * for different targets.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int key = java.lang.Integer.reverse(state) ^ 0x1995e85b;
        int acc = 429254747;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds before xor, and (state - state) is zero, so step is state ^
            // (seed * key).
            int step = state ^ seed * key + (state - state);
            int roll = acc + step * key;
            // Addition binds tighter than &, so flip is (key + step) & 3, in 0..3. When flip is 0
            // neither key nor step changes in this round.
            int flip = key + step & 3;
            if (flip == 1) {
                // key - (key + v) leaves key equal to -v, for example -5 when v is 5.
                key -= key + v;
            } else if (flip == 2) {
                java.lang.Integer.reverse(key);
                java.lang.Integer.rotateLeft(roll, key & 31);
            } else if (flip == 3) {
                step += (key + key) * 281;
            }
            int folded = step ^ java.lang.Integer.bitCount(v);
            acc = folded ^ key ^ folded + key;
            state = folded + ((seed ^ folded) - key * key);
            // The match test compares (rotateLeft(acc, 19) + key) ^ state with target exactly,
            // using the acc, key and state just updated for element i.
            if ((java.lang.Integer.rotateLeft(acc, 19) + key ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scrambles at most the first 32 bytes into the same number of output bytes, using the nonce
     * xored with seed as the starting state. acc, key and state chain between bytes, so each
     * output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] input, int nonce) {
        int state = nonce ^ seed;
        int key = java.lang.Integer.bitCount(state) ^ 0x1995e5bd;
        int acc = 429254077;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Three rounds per byte. The test multiplies with int wraparound, and when it fails
            // acc absorbs key * key and state.
            for (int j = 0; j < 3; j++) {
                if ((acc + key) * 773 == 7) {
                    state -= (acc ^ state) - (acc >> (state & 31));
                } else {
                    acc ^= key * key ^ (acc ^ state);
                }
            }
            int mixed = state ^ key * state;
            int limit = acc ^ seed + key;
            // mixed ^ (reverse(b) ^ mixed) cancels to reverse(b). b is sign-extended before the
            // reverse, so byte -1 becomes all 32 ones.
            int folded = mixed ^ (java.lang.Integer.reverse(b) ^ mixed);
            // For a negative byte, highestOneBit sees the sign-extended int: b = -1 gives
            // 0x80000000, which is Integer.MIN_VALUE before the xor with key.
            if ((java.lang.Integer.highestOneBit(b) ^ key) > limit) {
                folded = key ^ limit;
            } else {
                limit *= limit;
            }
            // limit & 31 keeps the rotate distance in 0..31, and b * key uses the signed byte
            // value.
            state = folded + (b * key + java.lang.Integer.rotateRight(limit, limit & 31));
            acc = java.lang.Integer.reverse(key) ^ key;
            // The cast keeps only the low 8 bits of the xor of rotated acc, state and key.
            out[i] = (byte) (java.lang.Integer.rotateLeft(acc, 7) ^ state ^ key);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 16 bins. Each char adds a weight of 1 to 4 to one bin, so
     * the bin total lies between n and 4n; for example, 10 chars give a total from 10 to 40. An
     * empty or null string returns 16 zeros.
     */
    public int[] histogram16(String text) {
        String src = text == null ? "" : text;
        int state = seed;
        int acc = 429254714;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e83a;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // acc ^ (highestOneBit(seed) ^ acc) cancels acc, so base is always
            // highestOneBit(seed), whatever acc holds.
            int base = acc ^ (java.lang.Integer.highestOneBit(seed) ^ acc);
            // (base & 0x3cc) ^ base clears the 0x3cc bits of base, and roll adds that to state.
            int roll = state + (base & 0x3cc ^ (base | base));
            // mix is overwritten in each of the four rounds, so only the value computed from roll
            // after three updates survives the loop.
            for (int r = 0; r < 4; r++) {
                mix = (roll + ch) * 717;
                roll += (roll >>> (seed & 31)) + seed * roll;
            }
            int step = mix - ((roll | ch) ^ roll & 0x50 ^ ch * roll);
            int shifted = roll << (step & 31);
            acc = java.lang.Integer.highestOneBit(shifted) ^ step;
            int rot = step & 31;
            state = shifted + ((acc << rot) - (seed + shifted) * 607);
            mix = step ^ java.lang.Integer.rotateRight(state, rot) - (seed + state) * 891;
            // Clearing the sign bit makes the value non-negative, so % 16 yields 0..15. A negative
            // remainder would index outside bins.
            int slot = ((java.lang.Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 16;
            // The weight (mix & 3) + 1 is 1..4; for example, mix = 6 gives 2 + 1 = 3.
            bins[slot] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Encodes at most the first 32 bytes with a key derived from the nonce and seed. The key
     * chains: after each byte, key becomes that byte's next value, so outputs depend on all
     * earlier bytes and on their order.
     */
    public byte[] encodeBytes(byte[] input, int nonce) {
        int acc = 429254375;
        int key = java.lang.Integer.reverse(nonce ^ seed) ^ 0x1995e6e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int sum = (java.lang.Integer.reverse(seed) ^ key) - key * b;
            int rot = acc & 31;
            java.lang.Integer.rotateRight(acc, rot);
            java.lang.Integer.highestOneBit(sum);
            // Precedence groups this as ((b + acc) * 19) ^ (key >> rot) ^ ((key << (key & 31)) +
            // key); rot comes from acc before acc is updated below.
            int next = (b + acc) * 19 ^ key >> rot ^ (key << (key & 31)) + key;
            // key ^ (key & 0x248) clears bits 0x248 of key, so acc becomes (key without those
            // bits) - (acc - seed).
            acc = ((key | key) ^ key & 0x248) - (acc - seed);
            for (int r = 3; r > 0; r--) {
                // Rounds r = 3, 2, 1 compare the signed value next ^ acc against 2, 1 and 0 in
                // turn. Each round either grows acc or rewrites key.
                if ((next ^ acc) >= r - 1) {
                    acc += (seed + acc) * 167;
                } else {
                    key ^= next - seed ^ (key + key) * 67;
                }
            }
            // The byte is key ^ (rotateLeft(acc, 9) - next), truncated to its low 8 bits, and it
            // is computed before key is replaced.
            out[i] = (byte) (key ^ java.lang.Integer.rotateLeft(acc, 9) - next);
            key = next;
        }
        return out;
    }

    /**
     * Produces one long per element for at most the first 32 ints, as a running total. cursor
     * keeps subtracting a packed 64-bit term, so out[i] is the sum of all terms up to i, and it
     * wraps on long overflow.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int acc = 429254288;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e690;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cursor = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix ^= mix * mix + (acc ^ v);
            // The loop runs exactly once (r = 1). Its test compares reverse(acc) ^ acc as a signed
            // int against 21.
            for (int r = 1; r > 0; r--) {
                if ((java.lang.Integer.reverse(acc) ^ acc) <= 21) {
                    acc -= (seed + state) * 609 - (state ^ state);
                } else {
                    mix = java.lang.Integer.rotateRight(mix, acc & 31);
                }
            }
            acc -= acc + v ^ java.lang.Integer.rotateLeft(mix, v & 31);
            state -= v * state;
            // This parses as cursor -= ((long) X << 32) ^ (acc & 0xffffffffL). The mask stops acc
            // from sign-extending into the high half; acc = -1 contributes 0x00000000FFFFFFFF, not
            // all ones.
            cursor -= (long) (java.lang.Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cursor;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces, but it walks them from last to first. Each piece
     * therefore holds its chars in reverse order, and joining the pieces gives the reversed
     * prefix: "abc" yields pieces drawn from "cba". A null or empty string gives an empty array.
     */
    public String[] splitWords(String text) {
        String src = text == null ? "" : text;
        int state = seed;
        int acc = 429254799;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e88f;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int base = mix - (acc + mix) * 431;
            int roll = acc + (((base | ch) ^ base & 0x2a1) + (state - acc));
            int wide = roll | base;
            // flip takes the two low bits of (roll & 0x24c) ^ wide and picks one of four updates
            // to roll or state.
            int flip = (roll & 0x24c ^ wide) & 3;
            if (flip == 0) {
                roll -= java.lang.Integer.rotateRight(roll, ch & 31);
            } else if (flip == 1) {
                state = (roll + ch) * 487;
            } else if (flip == 2) {
                roll = state >> (roll & 31) ^ java.lang.Integer.rotateRight(base, ch & 31);
            } else {
                state -= wide ^ base & 0x3b7;
            }
            mix = base + (roll - state);
            // The (state - state) term is zero, so state is xored with mix - state.
            state ^= mix - state + (state - state);
            acc = roll - ((seed + state) * 639 - (java.lang.Integer.reverse(ch) ^ mix));
            sb.append(ch);
            // A piece ends after the current char whenever bit 1 of the derived value is zero, so
            // a piece can be a single char.
            if (((java.lang.Integer.rotateLeft(acc, 9) - mix ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Chars left after the last cut form a final piece. Without this line the tail of the text
        // would be dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns count longs, clamped to 0..64, so a negative count gives an empty list and 100 gives
     * 64. Because count also seeds state, a shorter request is not a prefix of a longer one.
     */
    public java.util.List<Long> longSequence(int count) {
        int state = seed ^ count;
        int acc = 429254813;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e89d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0 and feeds the xor, rotate and multiply steps below.
            int t = n - 1 - i;
            int flip = ((state | acc) ^ state & 0x3a2) & 3;
            if (flip != 0) {
                // Flip 2 or 3 takes the first expression and flip 1 takes the second. Flip 0
                // changes mix instead of state.
                state += flip != 1 ? (acc + mix) * 127 + java.lang.Integer.rotateRight(state, t & 31)
                        : java.lang.Integer.highestOneBit(acc) ^ mix ^ state - mix;
            } else {
                mix -= state ^ t;
            }
            state ^= mix >>> (mix & 31);
            acc -= (acc + t) * 403 ^ (seed + state) * 475;
            // In the final iteration t is 0, so mix becomes 0 before the last long is packed.
            mix *= t;
            // The result is packed as a high word of (rotateLeft(acc, 1) - mix) ^ state, with acc
            // in the low word masked so it does not sign-extend.
            out.add((long) (java.lang.Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs straight-line with no loop, and value enters both through state and directly in the
     * else branch and the final shift. The same value and seed always give the same int.
     */
    public int mixValue(int value) {
        int state = value ^ this.seed;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e575;
        int acc = 429254005;
        int diff = state - (429254005 + mix);
        // Subtraction binds before xor, so step = mix ^ (204 - (highestOneBit(mix) ^ diff)).
        int step = mix ^ 204 - (java.lang.Integer.highestOneBit(mix) ^ diff);
        int roll;
        // This signed comparison decides whether acc is rebuilt from diff; otherwise acc keeps its
        // starting constant.
        if (((0x1995e575 | step) ^ 0x104) > 429254005) {
            roll = step + ((seed | step) ^ step & 0x1af);
            acc = 429254005 + (java.lang.Integer.rotateRight(429254005, roll & 31) - diff * 429254005);
        } else {
            roll = step ^ diff + value;
        }
        int folded = acc - ((diff | roll) ^ diff & 0xfa);
        // value & 31 sets the unsigned shift of folded, so values that differ only above bit 4
        // shift by the same amount.
        int last = (folded >>> (value & 31)) - (diff + diff) * 91 ^ roll;
        return diff ^ java.lang.Integer.rotateLeft(folded, 5) - last;
    }

    /**
     * Counts at most the first 32 keys under composite names. Each name is the trimmed key, or ""
     * for null, plus a hex suffix of one or two digits (0 to 1f) derived from the mixing
     * registers. The LinkedHashMap keeps first-seen order. Because the suffix depends on earlier
     * keys, the same key can land under different names, and "a" with suffix "10" collides with
     * "a1" with suffix "0".
     */
    public java.util.Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e603;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // The hash is taken from the untrimmed string, so " a" and "a" steer the mixing
            // differently even though both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            // seed & 31 keeps the arithmetic shift in 0..31.
            mix -= mix >> (seed & 31);
            int roll;
            if (mix - seed < 23) {
                roll = state - mix ^ ((0x1995e603 | seed) ^ 0x201);
            } else {
                roll = state * seed;
            }
            int step = roll ^ (roll ^ h) + (seed ^ roll);
            int low = java.lang.Integer.lowestOneBit(step) ^ step;
            int sum = low + (step >> (seed & 31));
            state = (mix | seed) ^ mix & 0x359 ^ java.lang.Integer.rotateLeft(sum, h & 31) ^ sum;
            String raw = keys[i];
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((java.lang.Integer.rotateLeft(429254147, 20) ^ state ^ mix) & 0x1f);
            Integer c = freq.get(k);
            // A missing entry counts as 0, so a name seen for the first time is stored with 1.
            freq.put(k, (c == null ? 0 : c) + 1);
        }
        return freq;
    }

    /**
     * Builds the same kind of counted map as countKeys, with different mixing. state, acc and mix
     * chain across keys, so the suffix given to a key depends on every earlier key and its
     * position.
     */
    public java.util.Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int acc = 429254563;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e7a3;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            mix += (mix ^ state) + (acc >> (state & 31));
            // mix ^ mix is zero, so z adds nothing to sum and nothing to mix in the flip-2 branch.
            int z = mix ^ mix;
            int sum = state + h + z;
            int roll = sum - ((sum ^ h) + (sum - state));
            acc = roll - (java.lang.Integer.reverseBytes(mix) ^ state ^ ((roll | h) ^ roll & 0x2a9));
            int diff = mix - state;
            // diff & 3 yields 0..3 and selects one of the four branches below.
            int flip = diff & 3;
            if (flip == 0) {
                state ^= acc + state ^ ((mix | h) ^ mix & 0x28b);
            } else if (flip == 1) {
                state ^= acc - h ^ ((seed | acc) ^ acc & 0x1b6);
            } else if (flip == 2) {
                mix += z ^ acc - seed;
            } else if (flip == 3) {
                mix -= java.lang.Integer.rotateRight(acc, acc & 31);
            } else {
                state -= java.lang.Integer.rotateRight(mix, h & 31) + diff;
            }
            // The key's hash sets the rotate distance, so state += rotateLeft(state, r) ^
            // rotateRight(state, r) with r in 0..31.
            int rotC = h & 31;
            int step = java.lang.Integer.rotateRight(state, rotC);
            state += java.lang.Integer.rotateLeft(state, rotC) ^ step;

            String raw = keys[i];
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((java.lang.Integer.rotateLeft(acc, 15) + mix ^ state) & 0x1f);
            Integer c = freq.get(k);
            freq.put(k, (c == null ? 0 : c) + 1);
        }
        return freq;
    }

    /**
     * Runs straight-line apart from two fixed loops, producing one int from value and seed.
     */
    public int reduceValue(int value) {
        int v = value ^ seed;
        int key = java.lang.Integer.bitCount(v) ^ 0x1995e671;
        for (int r = 0; r < 2; r++) {
            // v + v + (C + v) is 3v + C, so each round computes (-2v - C) ^ ((0x1995e671 | key) ^
            // 0x251), with int wraparound.
            v = v - (v + v + (429254257 + v)) ^ ((0x1995e671 | key) ^ 0x251);
        }
        int acc = v + (429254257 + key) * 449;
        int roll = 429254257 + (acc * seed + (seed + key));
        int low = key - (roll * roll + (key + acc));
        int high = acc - ((roll + roll) * 955 - (java.lang.Integer.highestOneBit(acc) ^ roll));
        for (int r = 4; r > 0; r--) {
            // Each of the four rounds rewrites high from the current low and roll, so the high
            // that is returned comes from the last round. low keeps shrinking by its own rotation.
            low -= java.lang.Integer.rotateRight(low, low & 31);
            high = (low | roll) ^ low & 0xfc;
        }
        return high ^ java.lang.Integer.rotateLeft(roll, 8) ^ low;
    }

    /**
     * Maps the first 64 chars, one for one, to chars in the printable range, so the output length
     * is min(length, 64). Registers chain across chars, so each output char depends on all earlier
     * input chars.
     */
    public String toPrintable(String text) {
        String src = text == null ? "" : text;
        int state = seed;
        int acc = 429254353;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e6d1;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // Parses as acc ^= (ch * acc) ^ (state << (seed & 31)).
            acc ^= ch * acc ^ state << (seed & 31);
            state -= state - (mix ^ acc + acc) ^ state * seed;
            // mix is reset from state here, and the three rounds below then either grow mix or
            // push state.
            mix = seed * state;
            for (int r = 3; r > 0; r--) {
                if (mix * seed < state) {
                    mix += (seed + mix) * 765 + (java.lang.Integer.lowestOneBit(mix) ^ acc);
                } else {
                    state += (java.lang.Integer.bitCount(seed) ^ acc) + (acc - seed);
                }
            }
            // map into the printable range 32..95
            int c = ((java.lang.Integer.rotateLeft(acc, 23) - mix ^ state) & 0x3f) + 32;
            // c is at most 95, so the cast loses nothing. For example, a masked value of 33 gives
            // 65, which is 'A'.
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Copies every entry of the map, in its iteration order, to a new LinkedHashMap. Each key
     * becomes prefix + String.valueOf(key) + a hex suffix, and each value becomes
     * String.valueOf(value), so null turns into "null". A null map gives an empty result and a
     * null prefix counts as "". Registers chain across entries, so a suffix depends on iteration
     * order. If two composite keys match, the later entry replaces the earlier one.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 429254883;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e8e3;
        java.util.Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // (acc | acc) ^ (acc & 0x360) clears the 0x360 bits of acc before it is mixed into
            // base.
            int base = state ^ ((acc | acc) ^ acc & 0x360);
            int rot = base & 31;
            int salt;
            if (java.lang.Integer.rotateLeft(acc, rot) == mix) {
                salt = (base + base) * 205 - (acc + base);
                acc ^= (base ^ h) - ((base | acc) ^ base & 0x13);
            } else {
                salt = mix ^ mix >> rot;
            }
            // Two rounds, each either shifting base by the salt or setting acc to base, since acc
            // - (acc - base) equals base.
            for (int r = 2; r > 0; r--) {
                if (base - seed <= acc) {
                    base -= seed + salt ^ ((acc | base) ^ acc & 0x25a);
                } else {
                    acc -= acc - base;
                }
            }
            acc += salt >> (acc & 31);
            mix = (acc | h) ^ acc & 0x1dc;
            int folded = base + ((java.lang.Integer.highestOneBit(mix) ^ mix) - (mix << (base & 31)));
            state = folded ^ (mix >>> (folded & 31) ^ acc - acc);
            // toHexString prints the int unsigned without padding, so the suffix is 1 to 8 digits;
            // -1 gives "ffffffff" and 0 gives "0".
            String h5 = Integer.toHexString(java.lang.Integer.rotateLeft(acc, 30) ^ state ^ mix);
            out.put(p + k + h5, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Performs the same copy as prefixKeys with a tag in place of the prefix and different mixing.
     * Keys, values, null handling and the order-dependent hex suffix behave the same way.
     */
    public java.util.Map<String, String> tagKeys(java.util.Map<String, String> input, String tag) {
        int state = seed;
        int acc = 429254703;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e82f;
        java.util.Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int salt = mix ^ (mix << (seed & 31) ^ acc - acc);
            // flip is the two low bits of acc ^ state. Values 2 and 3 both take the last branch.
            int flip = (acc ^ state) & 3;
            if (flip == 0) {
                salt = state - salt;
            } else if (flip == 1) {
                state ^= salt << (acc & 31) ^ acc << (state & 31);
            } else {
                acc -= salt - h;
            }
            int rot = h & 31;
            // For acc >= 0 the unsigned shift never increases it, so this branch is taken. For
            // negative acc and rot > 0 the result is positive, e.g. -8 >>> 1 = 0x7FFFFFFC, so the
            // else branch runs.
            if (acc >>> rot <= acc) {
                acc -= state - acc;
                state = acc * acc ^ ((h | acc) ^ acc & 0x1ae);
            } else {
                salt -= acc ^ state;
            }
            int step = acc - (salt * state + (state - state));
            mix = java.lang.Integer.rotateRight(state, seed & 31) - (java.lang.Integer.rotateRight(state, rot) - (seed ^ step));
            acc = step ^ (java.lang.Integer.rotateRight(state, step & 31) ^ java.lang.Integer.rotateRight(state, mix & 31));

            // Produces the unpadded unsigned hex of (rotateLeft(acc, 17) + mix) ^ state, between 1
            // and 8 digits.
            String h5 = Integer.toHexString(java.lang.Integer.rotateLeft(acc, 17) + mix ^ state);
            out.put(t + k + h5, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 4 bins. Each char adds a weight of 1 to 4, so the totals sum
     * to between n and 4n.
     */
    public int[] histogram4(String text) {
        String src = text == null ? "" : text;
        int acc = 429254085;
        int mix = java.lang.Integer.bitCount(seed) ^ 0x1995e5c5;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int roll = java.lang.Integer.rotateLeft(acc, ch & 31) + acc * acc;
            int state = acc ^ java.lang.Integer.rotateRight(roll, seed & 31) + (roll >> (seed & 31));
            int r = 3;
            // Three passes, r = 3, 2, 1. The test shifts state left by r and compares it signed
            // with 17.
            do {
                if (state << (r & 31) < 17) {
                    roll += roll - mix - ((mix | ch) ^ mix & 0x2b9);
                } else {
                    // mix ^ mix cancels, so mix becomes reverseBytes(r); for example, r = 3 gives
                    // 0x03000000.
                    mix ^= java.lang.Integer.reverseBytes(r) ^ mix;
                }
            } while (--r > 0);
            mix -= mix ^ state ^ roll >> (mix & 31);
            acc = state - (mix - state);
            // The loop runs once with j = 1. highestOneBit(0) is 0, so acc ends equal to roll.
            for (int j = 1; j > 0; j--) {
                acc = java.lang.Integer.highestOneBit(j - 1) ^ roll;
            }
            // The expression is roll ^ (rotateLeft(acc, 16) + mix). Clearing the sign bit keeps %
            // 4 in 0..3.
            int idx = ((roll ^ java.lang.Integer.rotateLeft(acc, 16) + mix) & 0x7fffffff) % 4;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one long per element for at most 32 ints, as running totals of cursor, like
     * foldLongs. Each element's value enters only through the shift distance v & 31.
     */
    public long[] digestLongs(int[] values) {
        int state = seed;
        int acc = java.lang.Integer.reverseBytes(state) ^ 0x1995e809;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cursor = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state ^ state * 429254665;
            int roll = acc - (mix - mix);
            for (int r = 3; r > 0; r--) {
                mix += (429254665 << (seed & 31)) + (429254665 >> (seed & 31));
                // roll ^ roll is zero, so each round sets roll to (seed | mix) ^ (mix & 0x310),
                // using the mix just updated.
                roll = roll ^ roll ^ ((seed | mix) ^ mix & 0x310);
            }
            acc = roll + ((roll | 0x1995e809) ^ roll & 0x2dc);
            state = mix + (429254665 + seed) * 779 - (seed + acc - (429254665 >>> (v & 31)));
            // The low word comes from a constant, so only the high word of each subtracted term
            // varies. The sum still carries from the low word into the high word as cursor
            // accumulates.
            cursor -= (long) (java.lang.Integer.rotateLeft(429254665, 22) + acc ^ state) << 32 ^ 429254665 & 0xffffffffL;
            out[i] = cursor;
        }
        return out;
    }

    /**
     * Runs straight-line from value and seed, with a two-pass loop at the end.
     */
    public int foldInt(int value) {
        int state = value ^ seed;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e755;
        int acc = (java.lang.Integer.highestOneBit(seed) ^ 0x1995e755) + mix * state;
        int roll = state ^ ((state | acc) ^ state & 0x57);
        int pick;
        // The branch depends on whether rotating acc by roll & 31 gives a signed value at least as
        // large as acc.
        if (java.lang.Integer.rotateLeft(acc, roll & 31) >= acc) {
            int t = (0x1995e755 | value) ^ 4;
            pick = t + t * t;
        } else {
            pick = (roll ^ value) - ((acc | acc) ^ acc & 0x256) + 429254485;
        }
        int shifted = acc - (roll << (value & 31));
        // shifted - (shifted + roll) simplifies to -roll, so low starts as the negation of roll.
        int low = shifted - (shifted + roll);
        int high = pick - ((roll + pick) * 537 + (java.lang.Integer.bitCount(low) ^ low));
        for (int i = 0; i < 2; i++) {
            if ((java.lang.Integer.reverse(low) ^ high) < roll) {
                roll += low ^ low;
            } else {
                // low - (low - i) equals i, so this branch sets low to the round number, 0 or 1.
                low -= low - i;
            }
        }
        return java.lang.Integer.rotateLeft(high, 25) ^ roll ^ low;
    }

    /**
     * Returns count longs, clamped to 0..64, so a negative count gives an empty list. count also
     * seeds state.
     */
    public java.util.List<Long> longSeries(int count) {
        int state = seed ^ count;
        int acc = 429254015;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e57f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Parses as state + ((acc >>> ((n - 1 - i) & 31)) ^ (acc - state)), so the shift
            // shrinks as i advances.
            int roll = state + (acc >>> (n - 1 - i & 31) ^ acc - state);
            int step = acc + java.lang.Integer.rotateRight(roll, seed & 31);
            mix += (step | mix) ^ step & 0x8e;
            for (int r = 3; r > 0; r--) {
                // For r = 3, 2, 1 the left term is highestOneBit of 2, 1 and 0, which is 2, 1 and
                // 0. When r = 1 it becomes roll > roll, which is false.
                if ((java.lang.Integer.highestOneBit(r - 1) ^ roll) > roll) {
                    roll -= java.lang.Integer.highestOneBit(seed) ^ roll;
                } else {
                    // step ^ (mix ^ step) cancels step, so this sets step to mix.
                    step ^= mix ^ step;
                }
            }
            acc = step ^ seed + mix;
            if ((acc ^ roll) < mix) {
                state = (mix + acc) * 745 + (roll ^ java.lang.Integer.reverseBytes(acc));
                // Doubling acc after state is computed changes only the packed output and the next
                // element's registers.
                acc += acc;
            } else {
                state = roll - ((java.lang.Integer.reverseBytes(mix) ^ acc) + (acc >> (acc & 31)));
            }
            out.add((long) (java.lang.Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps at most the first 32 ints one to one, with state and acc chained between elements.
     */
    public int[] remapInts(int[] values) {
        int state = seed;
        int acc = java.lang.Integer.bitCount(state) ^ 0x1995e559;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int roll = (java.lang.Integer.highestOneBit(429253977) ^ acc) + (state + state * 429253977 + acc);
            int sum = roll + acc;
            int pick;
            // A signed comparison of roll + acc with v. Only the taken branch lets v itself reach
            // pick.
            if (sum > v) {
                acc += sum * 793 ^ 429253977 - roll;
                roll = (roll + v) * 913;
                pick = java.lang.Integer.reverse(v) ^ acc;
            } else {
                pick = java.lang.Integer.rotateRight(429253977, roll & 31);
            }
            state = roll - pick;
            acc += (0x1995e559 | state) ^ 0x119;
            out[i] = java.lang.Integer.rotateLeft(429253977, 13) - acc ^ state;
        }
        return out;
    }

    /**
     * Runs straight-line from value and seed, with one branch.
     */
    public int twistValue(int value) {
        int state = seed ^ value;
        int key = java.lang.Integer.bitCount(state) ^ 0x1995e684;
        int acc = state - ((0x1995e684 | value) ^ 0x84 ^ state << (state & 31));
        int roll = 0x1995e684 ^ (key >> (acc & 31)) - (key - value);
        int low = key - (roll * key - value * roll);
        int high = (java.lang.Integer.reverseBytes(acc) ^ acc) - (java.lang.Integer.reverse(roll) ^ acc) ^ acc;
        // Holds when subtracting seed lowers high without wrapping. It is true for positive seed
        // unless high - seed passes below Integer.MIN_VALUE, and false when seed is 0.
        if (high - seed < high) {
            low ^= seed + high - high * roll;
        } else {
            high += high * low;
        }
        // Addition binds before xor, so the result is high ^ (rotateLeft(roll, 5) + low).
        return high ^ java.lang.Integer.rotateLeft(roll, 5) + low;
    }

    /**
     * Combines a and b into a long. The core is the greatest common divisor of |a| and |b|, each
     * offset by 1 plus a mixed byte (0..255), which is then xored with mixing residue. Both
     * offsets are at least 1, so hb starts non-zero and the loop ends with ha >= 1.
     */
    public long pairHash(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = (java.lang.Integer.reverse(state) ^ 0x1995e8fa) - (429254906 + state) * 503;
        int acc;
        if (state * mix >= mix) {
            state -= java.lang.Integer.lowestOneBit(429254906) ^ 0x1995e8fa;
            acc = (state + 429254906) * 673 + (429254906 - mix);
        } else {
            acc = ((seed | 0x1995e8fa) ^ 0x42) + mix;
        }
        java.lang.Integer.rotateRight(429254906, 26);
        // Four rounds that repeatedly shift state by seed * acc - (state + acc).
        for (int i = 0; i < 4; i++) {
            state -= seed * acc - (state + acc);
        }
        int step = state ^ (java.lang.Integer.bitCount(seed) ^ state) + ((acc | 0x1995e8fa) ^ acc & 0x1e2);
        int roll = 429254906 - (seed + acc) * 353;
        int acc2 = step + (step + roll - (step >>> (roll & 31)));
        // roll - (roll - acc) equals acc, so mix2 is just acc.
        int mix2 = roll - (roll - acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648
        // rather than a negative int.
        long ha = Math.abs((long) a) + (acc2 & 0xff) + 1L;
        long hb = Math.abs((long) b) + (mix2 & 0xff) + 1L;
        // Euclid's algorithm over the two offset magnitudes
        while (hb != 0) { long t = ha % hb; ha = hb; hb = t; }
        // The int expression is sign-extended when it is xored with the long gcd, so a negative
        // value sets all 32 high bits. For example, ha = 12 and hb = 18 reduce to a gcd of 6
        // before this xor.
        return ha ^ (acc2 ^ java.lang.Integer.rotateLeft(mix2, 15) + acc);
    }

    /**
     * Cuts the first 64 chars into pieces in forward order, so joining the pieces reproduces that
     * prefix. A cut follows any char after which bit 1 of the derived value is zero.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int acc = 429254009;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e579;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int roll = mix - (acc - ch);
            int key = state ^ java.lang.Integer.bitCount(ch);
            int rot = ch & 31;
            int flip = java.lang.Integer.rotateRight(roll, rot) & 3;
            if (flip == 0) {
                key += java.lang.Integer.rotateLeft(key, rot);
            } else if (flip == 1) {
                roll += java.lang.Integer.rotateLeft(key, roll & 31);
            } else {
                // Flip 3 takes the first expression and flip 2 the second.
                acc += flip != 2 ? java.lang.Integer.rotateRight(key, seed & 31)
                        : java.lang.Integer.rotateRight(acc, key & 31) - (key << (seed & 31));
            }
            mix = roll - ((acc | ch) ^ acc & 0x1cf);
            for (int r = 3; r > 0; r--) {
                key ^= (acc + seed) * 189 - java.lang.Integer.rotateLeft(mix, key & 31);
                // acc is rewritten in each of the three rounds as (key + r - 1) * 35, so only the
                // last round's key, with r = 1, sets it.
                acc = (key + (r - 1)) * 35;
            }
            state = key + (java.lang.Integer.rotateLeft(key, key & 31) - (acc + mix) * 561);
            // acc restarts from state minus the current char, which carries the char into the next
            // iteration.
            acc = state - ch;
            sb.append(ch);
            if (((java.lang.Integer.rotateLeft(acc, 21) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes value through a new MixingHasher first, then mixes the result with seed through a
     * four-way branch and four rounds.
     */
    public int reduceInt(int value) {
        int hashed = new MixingHasher().scrambleInt(value);
        int state = seed ^ hashed;
        int key = java.lang.Integer.reverseBytes(state) ^ 0x1995e674;
        int base = key - (key >> (key & 31));
        int acc = (0x1995e674 ^ base) + (0x1995e674 ^ java.lang.Integer.reverse(seed));
        int mix = base + ((base + state) * 499 - (state - acc));
        // Subtraction binds before &, so m = (acc - state) & 3, in 0..3.
        int m = acc - state & 3;
        if (m == 0) {
            mix ^= hashed * state ^ state + state;
        } else if (m == 1) {
            acc = (hashed + mix) * 59;
        } else if (m == 2) {
            state += java.lang.Integer.rotateRight(mix, state & 31);
        } else if (m == 3) {
            state -= java.lang.Integer.rotateRight(state, mix & 31) + (state + state);
        } else {
            state = seed + mix;
            state += (hashed | acc) ^ acc & 0x25;
        }
        int fused = state - ((java.lang.Integer.lowestOneBit(seed) ^ mix) + (acc + mix) * 647);
        for (int r = 0; r < 4; r++) {
            int sum = acc + mix;
            // A round changes acc only if sum * 855 equals fused under int wraparound; otherwise
            // it lowers fused by (seed | mix) ^ (mix & 0x2dc).
            if (sum * 855 == fused) {
                acc = sum - java.lang.Integer.rotateLeft(acc, 31 & seed);
            } else {
                fused -= (seed | mix) ^ mix & 0x2dc;
            }
        }
        return java.lang.Integer.rotateLeft(acc, 31) - mix ^ fused;
    }

    /**
     * Works like pairHash: it takes the gcd of |a| and |b|, each offset by 1 plus a mixed byte,
     * then xors it with residue from roll, tail and folded.
     */
    public long pairDigest(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e6b8;
        int acc = (state ^ java.lang.Integer.reverseBytes(a)) + (mix >> (mix & 31));
        int step = mix + ((acc ^ 0x1995e6b8) - java.lang.Integer.rotateRight(mix, a & 31));
        int roll = acc + (step >> (seed & 31));
        int folded = (step | roll) ^ roll & 0x28a;
        for (int r = 3; r > 0; r--) {
            // Compares folded >>> (seed & 31) with r - 1 (2, 1, 0) as signed ints. A shift of at
            // least 1 makes the left side non-negative.
            if (folded >>> (seed & 31) > r - 1) {
                folded -= roll + roll;
            } else {
                folded ^= seed + 429254328;
            }
        }
        // tail depends only on a, not on b or seed.
        int tail = 429254328 - (429254328 + a) * 109;
        long ha = Math.abs((long) a) + (roll & 0xff) + 1L;
        long hb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm over the two offset magnitudes
        while (hb != 0) { long t = ha % hb; ha = hb; hb = t; }
        // The int term is sign-extended into the long before the xor with the gcd.
        return ha ^ (roll ^ java.lang.Integer.rotateLeft(tail, 28) + folded);
    }

    /**
     * Splits the first 64 chars, in order, into a mutable List. A cut follows any char after which
     * bits 1 and 2 of the derived value are both zero, so cuts are less frequent than the
     * single-bit test in splitChunks.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int acc = 429254561;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e7a1;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state ^= java.lang.Integer.rotateLeft(mix, seed & 31);
            int roll;
            // A signed comparison of acc ^ ch with mix picks how roll is built. Both branches are
            // then reworked by the two rounds below.
            if ((acc ^ ch) < mix) {
                roll = mix + (java.lang.Integer.rotateRight(state, mix & 31) ^ (acc + acc) * 527) - ch ^ ((acc | acc) ^ acc & 0xc6);
            } else {
                roll = (mix >> (mix & 31)) - (mix >> (state & 31));
            }
            for (int j = 0; j < 2; j++) {
                acc += java.lang.Integer.rotateLeft(state, ch & 31);
                roll = java.lang.Integer.rotateRight(roll, roll & 31) + ((state | j) ^ state & 0x349);
            }
            mix = ((acc | state) ^ acc & 0x3b4) + (acc + acc);
            acc ^= mix - seed;
            sb.append(ch);
            // & 6 tests bits 1 and 2 together. A value of 8 passes and cuts, while 2 or 4 does
            // not.
            if (((java.lang.Integer.rotateLeft(acc, 7) ^ state ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes value with seed in straight-line code, with one two-pass loop.
     */
    public int spreadInt(int value) {
        int state = seed ^ value;
        java.lang.Integer.reverseBytes(state);
        int mix = 429254775 + (java.lang.Integer.lowestOneBit(429254775) ^ 0x1995e877);
        int acc = (mix + seed) * 273;
        int roll = state + (mix * seed - (state + mix));
        java.lang.Integer.rotateRight(roll, seed & 31);
        for (int i = 0; i < 2; i++) {
            // The two rounds add rotateLeft(acc, acc & 31) to mix twice. acc is fixed, so mix
            // grows by twice that amount.
            mix += java.lang.Integer.rotateLeft(acc, acc & 31);
        }
        // Parses as roll ^ (rotateLeft(mix, 9) + (value ^ roll ^ ((mix + acc) * 603) ^ acc)). The
        // + keeps the two uses of roll from cancelling.
        return roll ^ java.lang.Integer.rotateLeft(mix, 9) + (value ^ roll ^ (mix + acc) * 603 ^ acc);
    }

    /**
     * Mixes value with seed in three rounds. acc and mix feed each other in each round, while roll
     * stays fixed after it is computed.
     */
    public int rollInt(int value) {
        int state = value ^ this.seed;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e6eb;
        int acc = state ^ (mix ^ state) - (java.lang.Integer.reverseBytes(value) ^ state);
        int roll = 429254379 + (mix - value ^ mix - acc);
        for (int r = 3; r > 0; r--) {
            acc -= mix - seed - java.lang.Integer.rotateLeft(roll, roll & 31);
            mix += seed ^ acc;
        }
        // Parses as rotateLeft(mix, roll & 31) ^ acc ^ (rotateLeft(roll, 17) - mix).
        return java.lang.Integer.rotateLeft(mix, roll & 31) ^ acc ^ java.lang.Integer.rotateLeft(roll, 17) - mix;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose derived value equals
     * target, or -1. There is no early exit, and target also seeds state.
     */
    public int lookupIndex(int[] values, int target) {
        int state = seed ^ target;
        int acc = 429254491;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e75b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = state - seed - state * acc;
            int roll = (step | v) ^ step & 0x1ea ^ ((step | acc) ^ step & 0x18c) ^ step;
            mix ^= (v + roll) * 643 ^ seed * mix;
            state = roll + ((mix | roll) ^ mix & 0x73);
            for (int r = 0; r < 2; r++) {
                // Two rounds add acc * acc to mix twice, which is 2 * acc * acc with int
                // wraparound.
                mix += acc * acc;
            }
            acc -= (mix + mix) * 211;
            // A later match overwrites idx, so the highest matching index is returned.
            if ((java.lang.Integer.rotateLeft(acc, 6) - mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 64 chars over 8 bins, adding a weight of 1 to 4 per char.
     */
    public int[] histogram8(String text) {
        String src = text == null ? "" : text;
        int state = seed;
        int acc = 429254478;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e74e;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            java.lang.Integer.rotateLeft(mix, seed & 31);
            for (int r = 0; r < 2; r++) {
                // Each pass sets state to seed * acc, so after the loop state is exactly that
                // product, whatever it held before.
                state = seed * acc;
            }
            int roll = mix ^ acc - state;
            int key = acc ^ roll * seed;
            state -= seed ^ key ^ (roll ^ seed);
            int sum = roll + key;
            // A signed comparison. In the true branch mix is rebuilt from roll, key and sum, and
            // state gains mix * mix. Only the else branch mixes in the char.
            if (sum > state) {
                mix = roll ^ (key ^ roll ^ sum * 381);
                state += mix * mix;
            } else {
                mix = roll - (((ch | roll) ^ roll & 0x81) - (roll + state));
            }
            acc = (key + state) * 9;
            // Clearing the sign bit keeps % 8 in 0..7.
            int idx = ((java.lang.Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 8;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes value with seed through a straight-line chain and one branch.
     */
    public int shiftInt(int value) {
        int state = seed ^ value;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e619;
        // The condition uses only constants, so the same arm is chosen on every call and only the
        // arms' expressions vary with input.
        int acc = (java.lang.Integer.lowestOneBit(429254169) ^ 0x1995e619) == 429254169
                ? state ^ (java.lang.Integer.lowestOneBit(state) ^ 0x1995e619)
                : (429254169 << (mix & 31)) - java.lang.Integer.rotateRight(mix, state & 31);
        int roll = (java.lang.Integer.highestOneBit(seed) ^ mix) + (429254169 >> (acc & 31));
        int step = (java.lang.Integer.lowestOneBit(429254169) ^ roll) - (429254169 << (roll & 31));
        // The square of step, mod 4, is 0 for even step and 1 for odd step; for example, step = 3
        // gives 9 & 3 = 1. This keeps flip at 0 or 1, which selects one of the first two branches.
        int flip = step * step & 3;
        if (flip == 0) {
            int rot = value & 31;
            // Shifting and rotating agree except for the bits that wrap around, so this is -(roll
            // >>> (32 - rot)) for rot 1..31, and 0 for rot 0. For example, roll = 0xF0000000 with
            // rot = 4 gives -15.
            roll = (roll << rot) - java.lang.Integer.rotateLeft(roll, rot);
        } else if (flip == 1) {
            roll += value + mix;
        } else if (flip == 2) {
            roll ^= java.lang.Integer.lowestOneBit(seed) ^ step;
        } else if (flip == 3) {
            mix += seed + mix;
        } else {
            step ^= step - value + roll * mix;
        }
        // The result is rotateLeft(step + rotateRight(mix, roll & 31), 1) - mix, then xored with
        // roll.
        return java.lang.Integer.rotateLeft(step + java.lang.Integer.rotateRight(mix, roll & 31), 1) - mix ^ roll;
    }

    /**
     * Derives one int per element for at most the first 32 inputs, then sorts those derived ints.
     * The result is not the input values sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 429254318;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e6ae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state ^ state is zero, so base equals acc.
            int base = acc + (state ^ state);
            int roll = state + (base - v ^ ((base | state) ^ base & 0x3d7));
            int key = base ^ roll - seed;
            java.lang.Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                mix += java.lang.Integer.lowestOneBit(mix) ^ roll;
            }
            state = roll + (mix - key ^ (key ^ mix));
            mix -= (seed | state) ^ state & 0x368;
            acc = key + (java.lang.Integer.highestOneBit(state) ^ state);
            out[i] = java.lang.Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // The strict comparison never moves equal values past each other, so ties keep their
            // derived order. With n <= 32 the quadratic sort does at most 496 comparisons.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each into one long. Each row is read from its last
     * capped column to its first. Null rows are skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 429254115;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e5e3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads matrix[i] again, which is the same array as row, walking from index cols -
                // 1 down to 0.
                int v = matrix[i][cols - 1 - j];
                int roll = (acc ^ (seed + acc ^ mix - acc)) - mix * state;
                // The test multiplies (state + mix) by 625 with wraparound and compares the result
                // signed with the cell value.
                if ((state + mix) * 625 > v) {
                    state -= (mix | roll) ^ mix & 0x3c5 ^ (state + roll) * 13;
                    roll += state * state ^ ((state | mix) ^ state & 0x3da);
                } else {
                    mix ^= java.lang.Integer.bitCount(v) ^ roll;
                }
                mix ^= (v + roll) * 683;
                acc = roll ^ (roll + mix) * 27;
            }
        }
        // Packs (rotateLeft(acc, 16) - mix) ^ state in the high word and acc in the low word,
        // masking acc so it does not sign-extend.
        return (long) (java.lang.Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Works like pairHash. It takes the gcd of |a| and |b|, each offset by 1 plus a mixed byte,
     * then xors it with folded, rotated tail and acc.
     */
    public long pairFold(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e864;
        int acc = mix - (java.lang.Integer.rotateLeft(429254756, 4) - (mix - state));
        int step = state & 0x149 ^ (state | acc) ^ state * seed;
        int roll = 429254756 + acc * acc;
        // flip is ((roll + a) * 627) & 3. Values 2 and 3 both fall to the step update.
        int flip = (roll + a) * 627 & 3;
        if (flip == 0) {
            roll = java.lang.Integer.rotateLeft(acc, seed & 31);
        } else if (flip == 1) {
            acc += acc ^ a;
        } else {
            step -= step << (step & 31);
        }
        int folded = step ^ (roll + step) * 529 + (step >>> (step & 31));
        int tail = roll - (roll + folded) * 499;
        java.lang.Integer.rotateRight(acc, acc & 31);
        int cross = acc ^ tail;
        // tail and cross are fixed during the loop, so folded grows by three times (seed + tail) *
        // 283 + cross.
        for (int i = 0; i < 3; i++) {
            folded += (seed + tail) * 283 + cross;
        }
        long ha = Math.abs((long) a) + (folded & 0xff) + 1L;
        long hb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm over the two offset magnitudes
        while (hb != 0) { long t = ha % hb; ha = hb; hb = t; }
        // The int term is sign-extended into the long before the xor with the gcd.
        return ha ^ (folded ^ java.lang.Integer.rotateLeft(tail, 3) ^ acc);
    }

    /**
     * Folds at most 32 longs into one long. It reads the first n elements from last to first, so
     * reversing the input changes the result.
     */
    public long digestLongArray(long[] values) {
        int state = seed;
        int acc = 429254749;
        int mix = java.lang.Integer.reverseBytes(state) ^ 0x1995e85d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Folds each long to 32 bits by xoring its halves; for example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int v = (int) (l ^ l >>> 32);
            state = (mix + mix) * 671 ^ (state ^ acc);
            int roll = java.lang.Integer.bitCount(mix) ^ state ^ acc;
            int r = 3;
            do {
                roll = roll + (roll + v) ^ (java.lang.Integer.lowestOneBit(seed) ^ state);
            } while (--r > 0);
            acc = roll ^ (roll * roll ^ ((state | state) ^ state & 0x117));
            // mix ^ mix is zero, so mix is 0 from here on. The flip updates below then see mix =
            // 0.
            mix ^= mix;
            int flip = ((acc | acc) ^ acc & 0x2fb) & 3;
            if (flip == 0) {
                state = (seed + acc) * 687 + (mix << (v & 31)) ^ state;
            } else if (flip == 1) {
                state -= acc * mix ^ state * mix;
            } else if (flip == 2) {
                acc -= state >> (mix & 31);
            } else {
                // Arithmetic shift, so a negative state stays negative.
                state >>= acc & 31;
            }
        }
        return (long) (java.lang.Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts keys like countKeys, with different mixing. Names are the trimmed key plus a 0..1f
     * hex suffix, and counts kept in first-seen order.
     */
    public java.util.Map<String, Integer> tallyTrimmed(String[] keys) {
        int state = seed;
        int acc = 429254330;
        int mix = java.lang.Integer.bitCount(state) ^ 0x1995e6ba;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int roll = mix - (mix * mix - (acc ^ mix));
            int rot = h & 31;
            state ^= (acc | h) ^ acc & 0x234 ^ java.lang.Integer.rotateLeft(state, rot);
            acc ^= roll << (roll & 31);
            mix = acc - state + java.lang.Integer.rotateLeft(state, rot);
            for (int j = 0; j < 4; j++) {
                // Four rounds that test the masked mix against 29, each rewriting mix from acc and
                // state.
                if (((mix | mix) ^ mix & 0x38c) == 29) {
                    mix += mix - seed ^ (acc + mix) * 131;
                } else {
                    mix ^= acc + mix + ((state | j) ^ state & 0x2c9);
                }
            }
            // Three rounds. Unless (state + state) * 243 equals mix, state is replaced by
            // bitCount(state) ^ acc.
            for (int r = 3; r > 0; r--) {
                if ((state + state) * 243 == mix) {
                    state ^= state >>> (acc & 31);
                } else {
                    state = java.lang.Integer.bitCount(state) ^ acc;
                }
            }

            String raw = keys[i];
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((java.lang.Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer c = freq.get(k);
            freq.put(k, (c == null ? 0 : c) + 1);
        }
        return freq;
    }

    /**
     * Spreads the first 64 chars over 6 bins, reading them from last to first, so the char order
     * affects the result.
     */
    public int[] histogram6(String text) {
        String src = text == null ? "" : text;
        int state = seed;
        int acc = 429254714;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e83a;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            acc += acc - mix + (state >> (mix & 31));
            int roll = mix - (acc ^ state);
            // (roll - roll) is zero, so state becomes (state & 0xd2) ^ (seed | state).
            state = (state & 0xd2 ^ (seed | state)) + (roll - roll);
            int rot = acc & 31;
            mix = (acc >>> (ch & 31)) - (acc << rot);
            for (int j = 0; j < 4; j++) {
                if (((mix | state) ^ mix & 0x284) == acc) {
                    state += java.lang.Integer.reverseBytes(state) ^ mix ^ java.lang.Integer.rotateLeft(mix, rot);
                } else {
                    state -= (java.lang.Integer.reverseBytes(seed) ^ mix) - (seed + state) * 597;
                }
            }
            // Clearing the sign bit keeps % 6 in 0..5, so the index always fits the six bins.
            int idx = ((java.lang.Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 6;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose derived value equals
     * target, or -1. target also seeds state.
     */
    public int findMatch(int[] values, int target) {
        int state = seed ^ target;
        int acc = 429254003;
        int mix = java.lang.Integer.reverse(state) ^ 0x1995e573;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 4;
            do {
                // acc - (acc + mix) - rotateLeft(mix, mix & 31) drops the old acc. mix does not
                // change inside the loop, so all four passes store the same value: -mix minus the
                // rotated mix.
                acc = acc - (acc + mix) - java.lang.Integer.rotateLeft(mix, mix & 31);
            } while (--j > 0);
            int rot = v & 31;
            mix -= java.lang.Integer.rotateLeft(state + ((state << rot) + ((state | acc) ^ state & 0x170)), seed & 31);
            int prod = mix * acc;
            // Addition binds before &, so m = (acc + prod) & 3. Values 2 and 3 both take the last
            // branch.
            int m = acc + prod & 3;
            if (m == 0) {
                state = prod ^ mix + mix;
            } else if (m == 1) {
                state = prod ^ (v ^ acc) + java.lang.Integer.rotateLeft(mix, acc & 31);
            } else {
                state = prod + (seed * acc ^ mix - acc);
            }
            // acc - (seed + acc - (state >> rot)) leaves acc equal to (state >> rot) - seed.
            acc -= seed + acc - (state >> rot);
            if ((java.lang.Integer.rotateLeft(acc, 26) + mix ^ state) == target) idx = i;
        }
        return idx;
    }
}
