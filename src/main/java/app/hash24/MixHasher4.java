/*
 * Deterministic mixing routines that turn strings, int, long and byte arrays, single ints and
 * string maps into hashed ints, printable hash strings, bucket counts, sorted hash lists, split
 * pieces or matching indices. Each method starts from the public seed field plus fixed constants
 * and walks its input element by element, some from the last element backwards. A few int
 * accumulators are carried from one element to the next, so each output depends on everything read
 * before it. Arithmetic relies on Java's wrapping int overflow, and most shift and rotate amounts
 * are taken as some value & 0x1f, giving 0..31. Calls share no state except seed, so they may run
 * in any order, but changing seed changes later results.
 */
package app.hash24;

import app.hash57.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher4 — набор детерминированных функций перемешивания для строк, чисел, массивов и мап.
 * Входные массивы обрезаются до 32 элементов, строки — до 64 символов.
 */
public final class MixHasher4 {
    /**
     * Read by the mixing methods when they start and often inside their loops. Because the field
     * is public and mutable, assigning it changes the results of later calls on this instance, and
     * a write from another thread during a call changes that call's output.
     */
    public int seed = 514819;
    public final long stamp;

    public MixHasher4() {
        stamp = 691831116L;
    }

    /**
     * Folds left, right and seed into one int. The first xor treats left and right alike, but the
     * shift by left & 0x1f further down makes the result depend on argument order.
     */
    public int mixScalar(int left, int right) {
        int base = right ^ left ^ this.seed;
        int rev = Integer.reverse(base) ^ 0x293c8243;
        // Multiplication binds tighter than xor, so this is (base | C) ^ 3 ^ (rev * K) ^ C.
        int mixed = (base | 0x293c8243) ^ 3 ^ rev * 691831363 ^ 0x293c8243;
        int sq = mixed * mixed;
        int acc = rev ^ sq * sq + Integer.rotateLeft(sq, rev & 0x1f);
        Integer.highestOneBit(this.seed);
        // acc stays fixed here, so sq is folded three times against the same lowest set bit of acc
        // and the same 2 * acc.
        for (int round = 0; round < 3; round++) {
            sq = (sq ^ Integer.lowestOneBit(acc)) - (acc + acc);
        }
        int out = mixed ^ (sq >> (sq & 0x1f)) - (acc >> (left & 0x1f));
        int rounds = 4;
        // The do-while body runs four times (rounds 4, 3, 2, 1), and each pass changes either out
        // or acc depending on how the scaled out + seed compares with acc.
        do {
            int current = this.seed;
            if ((out + current) * 653 > acc) {
                out -= Integer.reverse(sq) ^ acc;
            } else {
                acc += Integer.rotateLeft(sq, current & 0x1f) + ((this.seed | out) ^ out & 0x29);
            }
        } while (--rounds > 0);
        int shifted = sq >>> (this.seed & 0x1f);
        // Addition binds tighter than xor, so the result is (rotateLeft(out, 14) + shifted) ^ sq.
        return Integer.rotateLeft(out, 14) + shifted ^ sq;
    }

    /**
     * Emits one character per input character, over the first 64, so the output length equals the
     * truncated input length and null gives "". Each output character depends on every earlier
     * character through state, key and prev.
     */
    public String hashString(String src) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int prev = 691831131;
        int key = swapped ^ 0x293c815b;
        String in = (src == null) ? "" : src;
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = in.charAt(pos);
            for (int round = 0; round < 3; round++) {
                // (prev | prev) is prev, and & binds before ^, so the test is prev with the bits
                // of 0x2e4 cleared, compared with 6. When it is true key is xored with 0.
                // Otherwise it is xored with prev * state, and three passes with unchanged prev
                // and state leave the same result as one.
                key ^= ((prev | prev) ^ prev & 0x2e4) > 6 ? prev - prev : (key ^ key) + prev * state;
            }
            key ^= Integer.reverseBytes(state);
            state += (state + ch) * 361 - key * state;
            // Both inner terms are zero (key ^ key and prev - prev), so t starts out equal to
            // prev.
            int t = prev - (key ^ key ^ prev - prev);
            // sel is 0..3: 0 shifts state right, 1 updates state, and 2 and 3 both replace t.
            int sel = (Integer.lowestOneBit(t) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t = this.seed * t - t * t;
                } else {
                    state += (state + state) * 273 - (key - state);
                }
            } else {
                t = state >> (key & 0x1f);
            }
            prev = t - (ch ^ t);
            // Masking with 0x3f gives 0..63, and adding 32 maps that onto the printable range from
            // a space (32) to an underscore (95).
            sb.append((char) (((Integer.rotateLeft(prev, 18) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte, over the first 32; null gives an empty array. The running
     * k starts as key ^ seed and is rewritten by each byte, so changing key or an earlier byte
     * changes all later output bytes.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int k = key ^ this.seed;
        Integer.reverseBytes(k);
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int acc = 691832104;
        for (int pos = 0; pos < n; pos++) {
            // Java bytes are signed, so input 0xFF arrives as -1, and b & 0x1f is then 31.
            byte b = src[pos];
            for (int spin = 4; spin > 0; spin--) {
            }
            int current = this.seed;
            // t is taken before k is rewritten below, so it uses the k left by the previous byte.
            int t = k * current;
            // & binds tighter than ^, so this is ((acc & 0x1f6) ^ (current | acc)) - (k - b).
            acc = (acc & 0x1f6 ^ (current | acc)) - (k - b);
            k ^= (k >> (b & 0x1f)) - b * k;
            for (int round = 0; round < 3; round++) {
                // The test is ((t | round) ^ (t & 0x4e)) < k, a signed comparison, so a negative k
                // pushes the loop toward subtracting acc.
                if (((t | round) ^ t & 0x4e) < k) {
                    t += (this.seed | k) ^ k & 0x2b7;
                } else {
                    t -= acc;
                }
            }
            // The int result is cut to its low 8 bits by the byte cast.
            out[pos] = (byte) (Integer.rotateLeft(acc, 2) - t ^ k);
        }
        return out;
    }

    /**
     * Hashes each of the first 64 characters into one of 7 counters and adds 1..4 to it, so the
     * counts sum to between n and 4n for n characters read; empty or null input gives all zeros.
     */
    public int[] countBuckets(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831813;
        int key = bits ^ 0x293c8405;
        String in = (input == null) ? "" : input;
        int limit = Math.min(in.length(), 64);
        int[] counts = new int[7];
        for (int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            char ch = in.charAt(pos);
            // Combines state with itself and seed; acc & 0x1f only picks how far state is shifted
            // right.
            int t = state ^ (this.seed + state) * 133 - (state >> (acc & 0x1f));
            int shift = ch & 0x1f;
            int mix = t - (Integer.rotateRight(t, shift) - (Integer.highestOneBit(this.seed) ^ t));
            // lowestOneBit of a character is 0 for '\0' and otherwise the value of its lowest set
            // bit, for example 1 for 'a' (0x61).
            acc -= Integer.lowestOneBit(ch) ^ acc ^ (Integer.lowestOneBit(key) ^ mix);
            parts[0] = Integer.bitCount(acc) ^ key;
            parts[1] = Integer.rotateRight(acc, shift);
            for (int j = 0; j < 2; j++) {
                mix -= parts[j] * key;
            }
            // The hash of this character feeds the next one through state, acc and key, so each
            // bucket choice depends on all earlier characters.
            state = mix - ((key << shift) + ((mix | acc) ^ mix & 0x1de));
            // Clearing the top set bit keeps only lower bits: acc = 6 (binary 110) gives 6 ^ 4 =
            // 2, so sel is 2 and key is updated.
            int sel = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // key cancels out of its own update, leaving key = (state + acc) * 47 - acc.
                    key -= key + acc - (state + acc) * 47;
                } else {
                    // acc ^ acc is 0, so this subtracts key - seed from acc.
                    acc -= key - this.seed ^ (acc ^ acc);
                }
            } else {
                state -= ((acc | key) ^ acc & 0xca) + key * key;
            }
            // Masking off the sign bit keeps the modulus in 0..6; the amount added is (key & 3) +
            // 1, so key & 3 = 2 adds 3.
            counts[((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 inputs to a hashed int and then sorts those hashes; the input
     * values themselves are not returned. null gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691832049;
        int key = rev ^ 0x293c84f1;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = src[pos];
            // Subtraction binds before &, so sel is (key - acc) & 3, in 0..3.
            int sel = key - acc & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        key ^= (Integer.reverse(key) ^ key) + acc * key;
                    } else if (sel != 3) {
                        acc = Integer.rotateLeft(state, acc & 0x1f);
                    } else {
                        step = Integer.rotateRight(state, acc & 0x1f) + (state ^ acc);
                        state += step;
                    }
                } else {
                    step = state << (key & 0x1f);
                    state += step;
                }
            } else {
                // state -= state + v leaves state = -v, so v = 5 resets state to -5.
                state -= state + v;
            }
            int prod = key * acc;
            int current = this.seed;
            acc ^= prod - (state >>> (current & 0x1f));
            // key ^ current differs from key only when current is nonzero, so any nonzero seed
            // takes the first branch and a seed of 0 takes the rotate branch.
            if ((key ^ current) != key) {
                acc ^= (acc >>> (key & 0x1f)) + (Integer.reverseBytes(acc) ^ acc) - this.seed + v * key;
            } else {
                key ^= Integer.rotateLeft(key, key & 0x1f);
            }
            // key ^ key is 0, so state becomes key * acc.
            state = (key ^ key) + key * acc;
            key -= (key << (state & 0x1f)) - (state + key);
            out[pos] = Integer.rotateLeft(acc, 2) + key ^ state;
        }
        // сортировка выбором
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one masked byte per input byte, over the first 32; null gives an empty array. k
     * starts as key ^ seed and is replaced after every byte, so key reaches later bytes only
     * through this chain.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int acc = 691831724;
        int mix = bits ^ 0x293c83ac;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            // & binds before ^, so this is k ^ ((seed | mix) ^ (mix & 0x394)).
            int t = k ^ ((seed | mix) ^ mix & 0x394);
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateRight(mix, b & 0x1f);
                mix += t * t;
            }
            // mix -= mix + acc - t * b simplifies to mix = t * b - acc.
            mix -= mix + acc - t * b;
            acc += (t ^ acc) - ((t | mix) ^ t & 0x231);
            // The branch is picked by the low two bits of (t + b) * 363.
            int sel = (t + b) * 363 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // mix -= t - mix gives mix = 2 * mix - t.
                        mix -= t - mix;
                    } else {
                        acc ^= mix << (t & 0x1f) ^ acc - t;
                    }
                } else {
                    t += (mix ^ acc) - (t >>> (acc & 0x1f));
                }
            } else {
                t ^= acc << (b & 0x1f);
            }
            // k is rebuilt from t and acc alone, dropping its previous value.
            k = t + ((t + acc) * 67 - t * t);
            // Addition binds before xor: (rotateLeft(acc, 2) + mix) ^ k, then cut to a byte.
            out[pos] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ k);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose test value equals key, or -1 when none
     * matches or arr is null or empty. The test value is derived from the running w and the
     * element, so a match does not mean arr[idx] == key.
     */
    public int indexOfValue(int[] arr, int key) {
        int w = seed ^ key;
        Integer.bitCount(w);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            // xs is filled from w before the loop below changes w, so all four entries use the
            // same starting w.
            int[] xs = new int[4];
            int v = arr[idx];
            int shifted = w << (w & 0x1f);
            xs[0] = 691831192 + v;
            xs[1] = (691831192 + shifted) * 359;
            xs[2] = Integer.rotateLeft(w, 24);
            xs[3] = w + w;
            for (int i = 0; i < 4; i++) {
                w ^= (shifted + w) * 59 + (xs[i] + w);
            }
            int t = shifted + (0x293c8198 ^ v);
            // This is w = 2 * w - v + seed.
            w = w - v + (seed + w);
            int check = -1327855040 + (Integer.lowestOneBit(t) ^ t);
            // The constant rotation minus check, xored with w, is compared with key; later matches
            // overwrite found.
            if ((Integer.rotateLeft(691831192, 11) - check ^ w) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same position; null gives an empty
     * array. state, key and acc carry over, so each output depends on the earlier inputs too.
     */
    public int[] scrambleInts(int[] src) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 691831552;
        int key = swapped ^ 0x293c8300;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = src[pos];
            int current = this.seed;
            int t = acc ^ state * v - (state + current) * 11;
            // & binds before ^, so sel is ((state | key) ^ (state & 0x14d)) & 3.
            int sel = ((state | key) ^ state & 0x14d) & 3;
            if (sel != 0) {
                // For sel 1, current cancels and key drops by state ^ t. For sel 2 or 3, key drops
                // by (t ^ state) + (lowestOneBit(seed) ^ state).
                key -= sel != 1 ? (t ^ state) + (Integer.lowestOneBit(current) ^ state) : state ^ current ^ (current ^ t);
            } else {
                state = t + t;
            }
            for (int round = 0; round < 2; round++) {
                if (key + state >= 15) {
                    // state ^ state is 0, so this xors state with t - key.
                    state ^= (state ^ state) - (key - t);
                } else {
                    // In round 0 highestOneBit(0) is 0, so t becomes 0; in round 1 t becomes t -
                    // (1 ^ t).
                    t -= Integer.highestOneBit(round) ^ t;
                }
            }
            acc = key - this.seed;
            // state ^ ((state | state) ^ (state & 0x39c)) leaves only the bits of state inside
            // 0x39c, so this adds lowestOneBit(v) ^ (state & 0x39c) to state.
            state += Integer.lowestOneBit(v) ^ state ^ ((state | state) ^ state & 0x39c);
            out[pos] = Integer.rotateLeft(acc, 23) ^ state ^ key;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex hash suffix and whose values
     * are the original values as strings; the input map is left unchanged. A null map gives an
     * empty map, and a null prefix counts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> inputMap, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831707;
        int mix = bits ^ 0x293c839b;
        // LinkedHashMap keeps entries in the input's iteration order. Because state, acc and mix
        // carry from entry to entry, a key's suffix also depends on the entries before it.
        Map<String, String> out = new LinkedHashMap<>();
        if (inputMap == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are hashed and emitted
            // like that text.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int shift = code & 0x1f;
            int t;
            if (Integer.rotateLeft(mix, shift) == acc) {
                t = state + state;
                mix += Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
                t = acc ^ ((state | mix) ^ state & 0x34d) - state * code;
            }
            int u = t + mix;
            int w = state ^ Integer.rotateLeft(u, mix & 0x1f) - (state ^ mix);
            int sel = mix * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (Integer.highestOneBit(code) ^ mix) - Integer.rotateLeft(mix, shift);
                } else {
                    // u - u is 0, so mix becomes mix ^ w.
                    mix = (mix ^ w) - (u - u);
                }
            } else {
                w = (this.seed | u) ^ u & 0x29d ^ Integer.rotateRight(u, u & 0x1f);
            }
            state = w - (mix + u);
            // u - u is 0, so acc = u - state * u.
            acc = u + (u - u - state * u);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits. If
            // two entries end up with the same text, put keeps the first one's position and the
            // later value.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals key, or -1 when none
     * matches or arr is null or empty; the compared value is built from m, t and acc, not the
     * element alone.
     */
    public int lastIndexOfValue(int[] arr, int key) {
        int m = seed ^ key;
        int bits = Integer.bitCount(m);
        int acc = 691832102;
        int t = bits ^ 0x293c8526;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int f = acc - (m - v + Integer.rotateRight(acc, t & 0x1f));
            int p = m + (Integer.rotateRight(m, seed & 0x1f) + t * f);
            // Subtraction binds before xor, so t - t is 0 and acc simply becomes f.
            acc = f ^ t - t;
            for (int round = 0; round < 3; round++) {
                // The shift happens before the comparison: p << (seed & 0x1f) is compared with t.
                // While it differs, each round subtracts p - v from acc again.
                if (p << (seed & 0x1f) != t) {
                    acc -= p - v;
                } else {
                    p = Integer.rotateLeft(acc, p & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            // t ^ t ^ p is p, so t is replaced by p.
            t ^= t ^ p;
            // Addition binds before xor: m = p ^ (seed + t).
            m = p ^ seed + t;
            Integer.reverseBytes(acc);
            for (int round = 0; round < 2; round++) {
                // Two passes of t += m * t give t * (1 + m)^2, so t = 2 and m = 1 give 4 and then
                // 8.
                t += m * t;
            }
            if ((Integer.rotateLeft(acc, 15) ^ m ^ t) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed. The do-while below runs twice, and q keeps the value of the second
     * pass for the final step.
     */
    public int mixInt(int x) {
        // bitCount yields 0..32 before the xor with the constant.
        int y = Integer.bitCount(seed ^ x) ^ 0x293c8509;
        int shift = x & 0x1f;
        Integer.rotateLeft(y, shift);
        Integer.reverse(691832073);
        int rounds = 2;
        int q;
        do {
            q = 691832073 * y ^ (691832073 + x) * 841;
            y -= (seed + q) * 813;
        } while (--rounds > 0);
        int h2 = y - (q + x);
        int h3 = Integer.bitCount(691832073) ^ h2;
        int rotated = Integer.rotateLeft(h3, seed & 0x1f);
        // Addition binds before xor, so the result is h3 ^ (rotateLeft(..., 10) + h2).
        return h3 ^ Integer.rotateLeft(0x293c8509 ^ (Integer.rotateRight(h2, shift) ^ rotated), 10) + h2;
    }

    /**
     * Maps each of the first 32 ints to a chained hash at the same position; null gives an empty
     * array.
     */
    public int[] chainInts(int[] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831625;
        int mix = bits ^ 0x293c8349;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = src[pos];
            int current = this.seed;
            // Addition and subtraction bind before xor: t = acc + ((2 * acc) ^ (acc - current)).
            int t = acc + (acc + acc ^ acc - current);
            int sel = (Integer.reverseBytes(current) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int step;
                        if (sel != 3) {
                            step = t & 0x2fe ^ (t | mix);
                        } else {
                            mix = (t | v) ^ t & 0x329;
                            step = (t + this.seed) * 123;
                        }
                        mix += step;
                    } else {
                        // state ^ state is 0, so mix resets to 0.
                        mix = state ^ state;
                    }
                } else {
                    mix = ((this.seed | state) ^ state & 0xde) + (v + state);
                }
            } else {
                state += t * mix + (t ^ Integer.reverseBytes(state));
            }
            int doubled = (state + state) * 219;
            // When mix & 0x1f is 0, doubled is subtracted from itself and acc becomes 0. After the
            // branch that resets mix to 0 the output below is then just state.
            acc = doubled - (doubled << (mix & 0x1f));
            out[pos] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character (32..95)
     * per character read; null gives "".
     */
    public String hashReversed(String input) {
        int state = this.seed;
        int k = Integer.reverse(state) ^ 0x293c82e8;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = str.charAt(len - 1 - pos);
            int sel = state >> (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.reverseBytes(691831528);
                    } else {
                        Integer.bitCount(691831528);
                    }
                } else {
                    Integer.rotateLeft(k, state & 0x1f);
                }
            } else {
                Integer.rotateLeft(691831528, state & 0x1f);
            }
            Integer.rotateRight(691831528, 8);
            Integer.rotateRight(state, state & 0x1f);
            // state is reduced by itself rotated left by seed & 0x1f.
            state -= Integer.rotateLeft(state, this.seed & 0x1f);
            // Operator precedence groups this as (state - ch) ^ ((bitCount(seed) ^ state) - 2 *
            // state), so each output character depends on the character just read.
            k = state - ch ^ (Integer.bitCount(this.seed) ^ state) - (state + state);
            Integer.highestOneBit(k);
            // Two passes of state = 2 * state - C leave state = 4 * state - 3 * C.
            for (int round = 0; round < 2; round++) {
                state += state - 691831528;
            }
            sb.append((char) (((Integer.rotateLeft(691831528, 19) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through three rounds, a branch on (acc - x) & 3 and a final combine.
     */
    public int mixValue(int x) {
        int z = this.seed ^ x;
        int u = Integer.reverseBytes(z) ^ 0x293c8349;
        int acc = 691831625 - ((u ^ z) + z * u);
        int w = (u ^ (z ^ x)) + (this.seed + z);
        int rounds = 3;
        do {
            // z is fixed inside the loop, so w grows by the same amount, z with the bits of 0xf7
            // cleared, in each of the three passes.
            w += (z | z) ^ z & 0xf7;
            acc ^= (Integer.reverse(acc) ^ acc) - (w + z) * 969;
        } while (--rounds > 0);
        // Subtraction binds before &, so sel is (acc - x) & 3.
        int sel = 3 & acc - x;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    w -= Integer.reverse(acc) ^ acc;
                } else {
                    acc += Integer.rotateRight(z, this.seed & 0x1f) + (x + z) * 697;
                }
            } else {
                int current = this.seed;
                acc = acc - current ^ (current ^ w);
            }
        } else {
            z ^= Integer.rotateLeft(z, w & 0x1f);
        }
        // Addition binds before xor: (rotateLeft(acc, 2) + w) ^ z.
        return Integer.rotateLeft(acc, 2) + w ^ z;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix derived from the key's
     * hashCode and the running state; values are copied as strings, and null keys or values become
     * "null". A null map gives an empty map.
     */
    public Map<String, String> hashMapEntries(Map<String, String> inputMap, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831987;
        int mix = rev ^ 0x293c84b3;
        Map<String, String> out = new LinkedHashMap<>();
        if (inputMap == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : inputMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // The shift comes from acc left by the previous entry, so the first entry uses the
            // starting constant.
            int shift = acc & 0x1f;
            int t = state + (state >>> shift);
            int dv = t ^ Integer.lowestOneBit(t) ^ t >>> shift;
            mix += (acc >>> (dv & 0x1f)) - (acc ^ mix);
            // Four passes mix acc with mix and dv; the key's hash code is not used until after
            // this loop.
            for (int round = 4; round > 0; round--) {
                int u = acc ^ ((mix | acc) ^ mix & 0x37f) - (Integer.reverseBytes(mix) ^ mix);
                acc = u ^ dv + u;
            }
            int current = this.seed;
            // The key's hashCode enters here through code ^ mix.
            int f = acc - ((mix + current) * 263 + (code ^ mix));
            acc = f + ((Integer.highestOneBit(current) ^ f) - (Integer.reverseBytes(dv) ^ dv));
            state = dv + (Integer.rotateLeft(acc, acc & 0x1f) ^ this.seed + dv);
            // The hex suffix has 1 to 8 digits and no leading zeros; an output key that equals an
            // earlier one overwrites that entry's value.
            String np = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix);
            out.put(np, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character (32..95)
     * for each; null gives "".
     */
    public String digestString(String what) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831493;
        int h = rev ^ 0x293c82c5;
        String s = (what == null) ? "" : what;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char q = s.charAt(n - 1 - pos);
            // & binds before ^: h -= (seed | acc) ^ (acc & 0x95).
            h -= (this.seed | acc) ^ acc & 0x95;
            // Each of the four passes rebuilds state from h rotated by acc and folds it back into
            // acc, with next going 3, 2, 1, 0.
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                state = Integer.rotateLeft(h, acc & 0x1f);
                acc ^= Integer.rotateLeft(state, next & 0x1f) + (acc + state);
            }
            int sel = ((state | q) ^ state & 0x3df) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = acc * h + ((state | h) ^ h & 0x15d);
                    } else {
                        Integer.rotateRight(state, q & 0x1f);
                    }
                } else {
                    h += Integer.rotateLeft(h, h & 0x1f);
                }
            } else {
                h = (h << (this.seed & 0x1f)) - (state + h);
            }
            int current = this.seed;
            // state is rebuilt from h and seed only, so the changes made by the branch above carry
            // forward through h and acc.
            state = (h << (current & 0x1f)) - (Integer.reverseBytes(current) ^ h);
            out.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces. Joining the
     * pieces gives the truncated input back, and empty or null input gives an empty array.
     */
    public String[] splitByHash(String in) {
        int state = this.seed;
        int k = Integer.reverse(state) ^ 0x293c84b2;
        String str = (in == null) ? "" : in;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char sym = str.charAt(pos);
            int t = k ^ Integer.rotateLeft(state, k & 0x1f);
            int rounds = 3;
            do {
                // A signed comparison, so any negative rotated value also counts as at most 9.
                if (Integer.rotateRight(t, this.seed & 0x1f) <= 9) {
                    state = (0x293c84b2 ^ sym) + (t + t) * 905;
                } else {
                    t += Integer.bitCount(this.seed) ^ t;
                }
            } while (--rounds > 0);
            // Subtraction binds before xor: k = t ^ (t - sym).
            k = t ^ t - sym;
            // The loop body runs once, with next = 0, so state is compared with the constant
            // itself.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                if ((0x293c84b2 ^ next) == state) {
                    k = Integer.rotateLeft(k, sym & 0x1f) + ((this.seed | 0x293c84b2) ^ 0x22);
                } else {
                    k ^= Integer.rotateRight(k, this.seed & 0x1f) - ((k | 0x293c84b2) ^ k & 0x118);
                }
            }
            state ^= Integer.rotateLeft(k, this.seed & 0x1f) - ((this.seed | 0x293c84b2) ^ 0xb0);
            cur.append(sym);
            // A piece is closed after the current character whenever bit 2 of the mixed value is
            // 0.
            if (((Integer.rotateLeft(691831986, 29) - k ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut, so no input character is
        // dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters from last to first, hashing each into one of 4 bins and adding
     * 1..4 to it; empty or null input gives all zeros.
     */
    public int[] hashTokens(String in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831205;
        int u = bits ^ 0x293c81a5;
        String src = (in == null) ? "" : in;
        int sz = Math.min(src.length(), 64);
        int[] bins = new int[4];
        for (int pos = 0; pos < sz; pos++) {
            char ch = src.charAt(sz - 1 - pos);
            state = state + Integer.rotateLeft(state, state & 0x1f) - (u >> (acc & 0x1f));
            // Operator precedence groups this as acc ^ (u * u - (u + state)) ^ (state * ch).
            acc = acc ^ u * u - (u + state) ^ state * ch;
            u = ch + acc;
            int sel = (u ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u += sel != 2 ? this.seed * state : ((this.seed | acc) ^ acc & 0x269) + (acc - acc);
                } else {
                    int current = this.seed;
                    state -= (current + acc) * 333 ^ u + current;
                }
            } else {
                acc = state - u;
            }
            // The sign bit is masked off so the index is 0..3; the amount added is (u & 3) + 1.
            bins[((Integer.rotateLeft(acc, 18) - u ^ state) & 0x7fffffff) % 4] += (u & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes each of the first 32 ints and returns the hashes sorted with a selection sort; the
     * inputs themselves are not returned.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831429;
        int mix = bits ^ 0x293c8285;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int t = mix - (Integer.lowestOneBit(state) ^ state);
            // The arithmetic right shift copies the sign bit, so a negative acc stays negative.
            acc >>= acc & 0x1f;
            mix = t - (acc << (v & 0x1f));
            state = state - ((acc | state) ^ acc & 0x1c7) ^ Integer.reverseBytes(v);
            Integer.reverse(acc);
            // state and seed do not change in this loop, so xoring the same two terms three times
            // leaves the same result as xoring them once.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                acc = acc ^ Integer.lowestOneBit(current) ^ state >> (current & 0x1f);
            }
            out[pos] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        // сортировка выбором
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and hashes each into one of 10 slots, adding 1..4;
     * empty or null input gives all zeros.
     */
    public int[] hashTokensAlt(String raw) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 691831323;
        int mix = swapped ^ 0x293c821b;
        String matter = (raw == null) ? "" : raw;
        int steps = Math.min(matter.length(), 64);
        int[] slots = new int[10];
        for (int pos = 0; pos < steps; pos++) {
            int[] parts = new int[3];
            char letter = matter.charAt(pos);
            int h = Integer.bitCount(mix) ^ acc;
            int skew = mix + (h ^ acc);
            int delta = Integer.rotateLeft(h, skew & 0x1f) ^ h * skew;
            parts[0] = acc * letter;
            // delta ^ delta is 0, so the middle part adds only skew * 159 to what delta loses.
            parts[1] = delta ^ delta;
            parts[2] = delta >>> (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                delta -= (delta + part) * 507 + (part + skew) * 159;
            }
            int rounds = 4;
            // Four passes fold delta, skew and the character's rotation amount into acc.
            do {
                int t = acc + (Integer.rotateLeft(delta, letter & 0x1f) ^ skew + acc);
                acc = t ^ (delta + skew ^ (Integer.reverseBytes(t) ^ delta));
            } while (--rounds > 0);
            mix = skew + ((Integer.bitCount(skew) ^ acc) - ((seed | acc) ^ acc & 0x24e));
            int jump = delta - ((acc + delta) * 341 + Integer.rotateRight(mix, delta & 0x1f));
            // The sign bit is masked off so the slot is 0..9; the amount added is (mix & 3) + 1.
            slots[((Integer.rotateLeft(acc, 13) + mix ^ jump) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns the last position among the first 32 where the combined rot, delay and carry equal
     * key, or -1 when none matches or data is null or empty.
     */
    public int findIndexMix(int[] data, int key) {
        int carry = seed ^ key;
        int swapped = Integer.reverseBytes(carry);
        int rot = 691831611;
        int delay = swapped ^ 0x293c833b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundAt = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            int rounds = 4;
            int shift;
            do {
                int t = rot - (delay >> (seed & 0x1f));
                shift = delay & 0x1f;
                // t ^ t is 0, so rot = t - (carry >> shift); shift keeps the value from the last
                // pass for the next line.
                rot = t - ((carry >> shift) - (t ^ t));
            } while (--rounds > 0);
            rot -= (carry + delay) * 371;
            delay = delay - (delay >>> shift ^ Integer.rotateLeft(rot, shift)) + Integer.rotateLeft(carry, rot & 0x1f);
            if ((Integer.rotateLeft(rot, 9) + delay ^ carry) == key) {
                foundAt = idx;
            }
        }
        return foundAt;
    }

    /**
     * Returns the last position among the first 32 whose folded value equals key, or -1 when none
     * matches or arr is null or empty.
     */
    public int findIndexFolded(int[] arr, int key) {
        int x = this.seed ^ key;
        int rev = Integer.reverse(x);
        int acc = 691831765;
        int mix = rev ^ 0x293c83d5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            int v = arr[idx];
            int current = this.seed;
            acc = x + mix + (acc * current - (acc - mix));
            mix ^= current * mix;
            parts[0] = x >> (v & 0x1f);
            parts[1] = (acc + x) * 615;
            for (int j = 0; j < 2; j++) {
                // Each pass sets x = 2 * x - parts[j]; with x = 1 and both parts 0, x goes to 2
                // and then 4.
                x += x - parts[j];
            }
            if ((Integer.rotateLeft(acc, 23) ^ x ^ mix) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes each of the first 32 ints and returns the hashes sorted with an insertion sort.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 691831767;
        int mix = swapped ^ 0x293c83d7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            mix ^= state - mix;
            int rounds = 3;
            do {
                // The do-while runs for rounds 3, 2 and 1, and takes the second branch only when
                // (acc + rounds) * 617 equals state exactly.
                if ((acc + rounds) * 617 != state) {
                    mix ^= (acc ^ v) - Integer.rotateRight(acc, state & 0x1f);
                } else {
                    mix += mix + state - Integer.rotateRight(acc, state & 0x1f);
                }
            } while (--rounds > 0);
            acc = mix - v ^ (Integer.bitCount(this.seed) ^ mix);
            state ^= acc * mix + (acc >>> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                int shift = state & 0x1f;
                int t = Integer.rotateLeft(acc, shift) ^ state + v;
                mix = t - Integer.rotateLeft(t, shift);
            }
            out[pos] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces that join back to the
     * truncated input; empty or null input gives an empty list.
     */
    public List<String> splitHashed(String s) {
        int state = this.seed;
        int k = 0x293c852c ^ Integer.reverse(state);
        String code = (s == null) ? "" : s;
        int visible = Math.min(code.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int pos = 0; pos < visible; pos++) {
            char sym = code.charAt(pos);
            int current = this.seed;
            // k * current + current * k is 2 * k * current, so mask starts out even.
            int mask = k * current + current * k;
            int mix = k ^ ((state | mask) ^ state & 0x34f) + Integer.rotateLeft(k, mask & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (mix | mask) ^ mix & 0xcf;
                // & binds before ^: mask = (mask & 0x245) ^ (mask | round).
                mask = mask & 0x245 ^ (mask | round);
            }
            int step;
            // A signed comparison between state and state ^ sym decides which way state moves.
            if ((state ^ sym) < state) {
                state -= mask * state;
                step = mask >>> (this.seed & 0x1f);
            } else {
                step = mask - state + (Integer.reverse(this.seed) ^ state);
            }
            int sum = state + step;
            k = mix + (Integer.bitCount(mask) ^ mask);
            state = sum ^ (Integer.highestOneBit(sum) ^ mask ^ (sum ^ k));
            acc.append(sym);
            // A piece ends after this character when bit 1 of the mixed value is 0.
            boolean cut = ((Integer.rotateLeft(mask, 31) + k ^ state) & 2) == 0;
            if (cut) {
                chunks.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            chunks.add(acc.toString());
        }
        return chunks;
    }

    /**
     * Returns running xors: out[pos] is the xor of the packed 64-bit values for elements 0..pos,
     * over at most 32 inputs; null gives an empty array.
     */
    public long[] foldToLongs(int[] src) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831561;
        int mix = rev ^ 0x293c8309;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long folded = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = mix ^ (src[pos] + mix) * 329 - (this.seed ^ acc);
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
            }
            int current = this.seed;
            acc = (v + current) * 411;
            state ^= acc;
            mix = v - current * state;
            for (int round = 2; round > 0; round--) {
                // Each pass overwrites acc, so after the loop acc holds the last pass's value, mix
                // ^ 0, which is mix.
                acc = mix ^ (round - 1);
            }
            // Shift binds before & and & before ^, so the low 32 bits come from acc, masked to
            // avoid sign extension, and the high 32 bits from the other int shifted left by 32.
            folded ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32;
            out[pos] = folded;
        }
        return out;
    }

    /**
     * Runs one mixing round per position for at most 32 positions and packs the final acc, mix and
     * state into one long; null or empty input returns the packing of the starting values.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 691831785;
        int mix = swapped ^ 0x293c83e9;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < cap; pos++) {
            long value = arr[pos];
            int t = acc - (mix + acc) * 213 ^ Integer.rotateLeft(mix, mix & 0x1f);
            mix = mix + ((state | t) ^ state & 0x156 ^ ((t | mix) ^ t & 0x365)) ^ state + state;
            for (int round = 2; round > 0; round--) {
                // mix * state may overflow, and the signed result is compared with state to choose
                // the branch.
                if (mix * state <= state) {
                    int current = this.seed;
                    mix = current + t ^ t - current;
                } else {
                    mix = Integer.rotateLeft(t, this.seed & 0x1f) - state * state;
                }
            }
            acc = t + ((state + t) * 655 - ((mix | t) ^ mix & 0x264));
        }
        // The high 32 bits come from (rotateLeft(acc, 6) - mix) ^ state and the low 32 bits from
        // acc, masked so its sign does not spread upward.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces, so the
     * pieces hold the text reversed: "abc" yields pieces that join to "cba".
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831465;
        int mix = rev ^ 0x293c82a9;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(n - 1 - pos);
            // sq combines the square of state with state shifted by its own low five bits.
            int sq = state * state - (state << (state & 0x1f));
            Integer.reverseBytes(mix);
            for (int round = 0; round < 3; round++) {
                // Three passes of mix = 2 * mix - sq.
                mix += mix - sq;
            }
            int t = acc - (Integer.rotateLeft(mix, sq & 0x1f) + ((acc | ch) ^ acc & 0x210));
            state = sq * sq - ((t | t) ^ t & 0x29c) ^ sq;
            acc = t ^ (state + ch) * 23;
            cur.append(ch);
            // A piece ends after this character when the low three bits of the mixed value are all
            // 0.
            boolean end = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 7) == 0;
            if (end) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running xors: out[pos] is the xor of the packed 64-bit values for elements 0..pos,
     * over at most 32 inputs; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 691831943;
        int mix = swapped ^ 0x293c8487;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long head = 0L;
        for (int pos = 0; pos < n; pos++) {
            int val = src[pos];
            int t = acc + mix * mix;
            int b = mix - (t >> (t & 0x1f));
            int current = this.seed;
            // The branch depends on the signed comparison of t - seed with the input value.
            if (t - current >= val) {
                int rotated = Integer.rotateRight(t, current & 0x1f);
                int again = this.seed;
                int u = rotated ^ ((b | again) ^ b & 0x2ff);
                state = u ^ (u + t) * 797 - Integer.rotateRight(t, again & 0x1f);
            } else {
                state += Integer.reverseBytes(b) ^ t;
            }
            int w = t + (Integer.rotateRight(t, this.seed & 0x1f) - Integer.rotateLeft(t, val & 0x1f));
            int latest = this.seed;
            int f = b ^ w >>> (latest & 0x1f);
            mix = f - (((state | f) ^ state & 0x31b) + (state + latest + (state - latest) >>> (f & 0x1f)));
            acc = Integer.lowestOneBit(mix) ^ state;
            // The high half is (rotateLeft(acc, 6) + mix) ^ state and the low half is acc masked
            // to 32 bits before the xor into head.
            head ^= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = head;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last index of that range back to index 0, into one
     * packed long; null or empty input returns the packing of the starting values.
     */
    public long foldLongsReverse(long[] src) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831466;
        int mix = rev ^ 0x293c82aa;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long packed = src[n - 1 - pos];
            // Xors the high 32 bits into the low ones: 0x0000000500000003 gives 5 ^ 3 = 6.
            int val = (int) (packed ^ packed >>> 32);
            // acc - (acc + acc) is -acc.
            int t = acc - (acc + acc);
            for (int round = 0; round < 2; round++) {
                t -= mix - state - Integer.rotateRight(t, this.seed & 0x1f);
            }
            int current = this.seed;
            int x = ((state | current) ^ state & 0x151) - (current + state ^ t << (val & 0x1f));
            // Subtraction binds before xor: acc = state ^ t ^ (t - val).
            acc = state ^ t ^ t - val;
            int r;
            if ((acc ^ state) != 11) {
                acc = (x + state) * 411;
                r = x - (acc - state ^ acc + x);
            } else {
                r = x ^ (Integer.reverse(state) ^ state ^ acc - val);
            }
            mix = r - ((this.seed | state) ^ state & 0x4c);
        }
        // High 32 bits come from (rotateLeft(acc, 23) + mix) ^ state and low 32 bits from acc.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces holding
     * the reversed text; empty or null input gives an empty array.
     */
    public String[] splitKeyed(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 691831673;
        int mix = rev ^ 0x293c8379;
        String matter = (s == null) ? "" : s;
        int cap = Math.min(matter.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < cap; pos++) {
            char ch = matter.charAt(cap - 1 - pos);
            int t = acc - (this.seed * mix ^ ((acc | ch) ^ acc & 0x135));
            int u = mix - ((state ^ ch) + (Integer.highestOneBit(t) ^ state));
            state += Integer.rotateLeft(u, state & 0x1f) + u * u;
            mix = u ^ u - state + (Integer.lowestOneBit(this.seed) ^ u);
            int current = this.seed;
            int sel = ((t | current) ^ t & 0xf6) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = state + mix;
                    } else {
                        t -= state + current ^ t * state;
                    }
                } else {
                    state += state >>> (ch & 0x1f);
                }
            } else {
                mix = (t ^ state) + ((state | current) ^ state & 0x2e1);
            }
            // (t | t) is t, and (t & 0x3af) ^ t is t with those bits cleared, so acc is that value
            // xored with (current | state) ^ (state & 0x1da).
            acc = t & 0x3af ^ (t | t) ^ ((current | state) ^ state & 0x1da);
            cur.append(ch);
            // A piece ends whenever the low bit of the mixed value is 0.
            boolean even = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 1) == 0;
            if (even) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Hashes each of the first 32 ints and returns the hashes ordered by insertion sort; strict
     * comparisons leave equal hashes in their hashed order.
     */
    public int[] sortIntsStable(int[] in, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831681;
        int mix = bits ^ 0x293c8381;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = in[pos];
            int t = state - (this.seed ^ state ^ acc >>> (state & 0x1f));
            int u = mix ^ mix * acc;
            int rounds = 3;
            do {
                // The do-while checks rounds 3, 2, 1; when t ^ u matches one of them, acc becomes
                // lowestOneBit(seed).
                if ((t ^ u) == rounds) {
                    acc ^= Integer.lowestOneBit(this.seed) ^ acc;
                } else {
                    t ^= t * acc;
                }
            } while (--rounds > 0);
            // state = t * (1 + u).
            state = t + t * u;
            mix = u ^ acc >>> (state & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        // сортировка вставками
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, read in order; null
     * gives "".
     */
    public String mixString(String s0) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int r = 691831526;
        int w = bits ^ 0x293c82e6;
        String txt = (s0 == null) ? "" : s0;
        int len = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = txt.charAt(pos);
            // sel is the low two bits of (state + r) * 759; sel 2 and 3 share the first branch.
            int sel = (state + r) * 759 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w += w - state - Integer.rotateRight(state, state & 0x1f);
                } else {
                    // Precedence groups this as r - ((r + c) ^ (state + w)).
                    r -= r + c ^ state + w;
                }
            } else {
                w -= (state >> (w & 0x1f)) + (state ^ c);
            }
            int t = state ^ Integer.highestOneBit(r);
            int shift = c & 0x1f;
            int u = t ^ w << shift;
            // The char widens to int, so reverseBytes moves it into the top bytes: 'A' (0x41)
            // becomes 0x41000000.
            state = u ^ ((this.seed + u) * 345 ^ (Integer.reverseBytes(c) ^ r));
            Integer.rotateRight(w, shift);
            for (int round = 0; round < 2; round++) {
                state ^= Integer.reverseBytes(w) ^ r;
            }
            // r is replaced outright from the character and w.
            r = (c + w) * 331;
            out.append((char) (((Integer.rotateLeft(r, 24) - w ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through a three-round loop and a branch on (w - in) & 3.
     */
    public int scMix(int in) {
        int t = this.seed ^ in;
        int bits = Integer.bitCount(t);
        int u = 691831860;
        int c = bits ^ 0x293c8434;
        int v = t + ((Integer.lowestOneBit(t) ^ 0x293c8434) - (Integer.lowestOneBit(c) ^ c)) - c * in;
        for (int round = 0; round < 3; round++) {
            // For round 0, 0 differs from u unless u is 0; for round 1, u * 1 equals u, so that
            // round always updates c; round 2 behaves like round 0.
            if (u * round != u) {
                int shift = in & 0x1f;
                u -= (v << shift) - Integer.rotateRight(u, shift);
            } else {
                c += (u >> (u & 0x1f)) - c * c;
            }
        }
        int current = this.seed;
        // c - c is 0, so w = v + ((v | seed) ^ (v & 0x319)).
        int w = v + (c - c + ((v | current) ^ v & 0x319));
        int sel = w - in & 3;
        if (sel != 0) {
            int step;
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        c ^= current + w;
                    } else {
                        u = (w + c) * 697;
                    }
                } else {
                    step = w - current - (c + u) * 653;
                    c ^= step;
                }
            } else {
                step = Integer.highestOneBit(current) ^ c;
                c ^= step;
            }
        } else {
            w ^= (Integer.bitCount(w) ^ u) + c * u;
        }
        // Result is rotateLeft(u, 20) ^ w ^ c.
        return Integer.rotateLeft(u, 20) ^ w ^ c;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces holding
     * the reversed text; empty or null input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831915;
        int mix = bits ^ 0x293c846b;
        String buf = (s == null) ? "" : s;
        int lim = Math.min(buf.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            char ch = buf.charAt(lim - 1 - pos);
            // state ^ (mix ^ state) is mix.
            int p = state ^ (mix ^ state);
            int f = Integer.lowestOneBit(ch) ^ mix;
            int current = this.seed;
            // p - p is 0, so t = acc + (f ^ (mix + seed)).
            int t = acc + (f ^ mix + current) + (p - p);
            state = p + (mix ^ current ^ p >> (ch & 0x1f));
            Integer.rotateRight(t, current & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = this.seed * state;
            }
            // Subtraction binds first, so t - t is 0 and acc becomes t.
            acc = t ^ t - t;
            run.append(ch);
            // A piece ends only when bits 0 and 2 of the mixed value are both 0.
            boolean stop = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 5) == 0;
            if (stop) {
                tokens.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            tokens.add(run.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Feeds the value returned by a new Mixer's mixWithSeed into a mix with this instance's seed.
     */
    public int mixViaHelper(int in) {
        int v = new Mixer().mixWithSeed(in);
        int k = seed ^ v;
        int t = Integer.bitCount(k) ^ 0x293c8420;
        // Multiplication binds first: u = t + (C + (k >> (seed & 0x1f)) + (k + v) * 767) * t.
        int u = t + (691831840 + ((k >> (seed & 0x1f)) + (k + v) * 767)) * t;
        Integer.reverse(v);
        for (int round = 0; round < 2; round++) {
        }
        if (((u | u) ^ u & 0x7a) > u) {
            k = Integer.rotateRight(k + seed, u & 0x1f);
        }
        // Rotating by k & 0x1f and then by 31 is one rotation by their sum modulo 32; the sum is
        // added to u before the xor with k.
        return Integer.rotateLeft(Integer.rotateLeft(u, k & 0x1f), 31) + u ^ k;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix and whose values are
     * copied as strings; null entries become "null" and a null map gives an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> m, String p) {
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = (p == null) ? "" : p;
        int acc = 691831847;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.highestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                acc += (acc + state) * 775;
            }
            int rounds = 4;
            int sq;
            // Each pass sets acc = acc - (acc - h), which is h, so the loop leaves acc equal to
            // the key's hash code and sq equal to its square.
            do {
                acc -= acc - h;
                sq = acc * acc;
            } while (--rounds > 0);
            int t = this.seed + acc;
            int u = acc ^ acc + t;
            // state carries into the next entry's first loop, so later suffixes depend on earlier
            // keys.
            state = sq - Integer.rotateLeft(u, t & 0x1f);
            acc = u + (state * u ^ (t ^ t));
            // Same hex suffix rule as the other map methods: 1 to 8 unsigned hex digits, and a
            // repeated output key overwrites the earlier value.
            String outK = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ t);
            out.put(outK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read from last to first, with seedIn ^ seed into one int;
     * empty or null input returns the mix of the starting values.
     */
    public int foldStringSeed(String str, int seedIn) {
        int gnaw = seedIn ^ this.seed;
        int rev = Integer.reverse(gnaw);
        int t = 691831380;
        int r2 = rev ^ 0x293c8254;
        String s = (str == null ? "" : str);
        final int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            // Two passes subtract gnaw squared twice from t.
            for (int q = 0; q < 2; q++) t -= gnaw * gnaw;
            int w = gnaw + Integer.rotateLeft(t, gnaw & 0x1f);
            // t is rebuilt unless reverse(seed) ^ w equals r2 exactly.
            if ((Integer.reverse(this.seed) ^ w) != r2) t = (w + t) * 43 - (t ^ r2);
            int noise = Integer.rotateRight(t, ch & 0x1f) + (Integer.bitCount(this.seed) ^ r2);
            int current = this.seed;
            int u = noise + (t >> (current & 0x1f));
            t = t - u + t * current;
            // Precedence groups this as u ^ (u * r2 + (t >> (seed & 0x1f))).
            gnaw = u ^ u * r2 + (t >> (current & 0x1f));
        }
        return Integer.rotateLeft(t, 26) ^ gnaw ^ r2;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces holding
     * the reversed text; empty or null input gives an empty list.
     */
    public List<String> splitSeparated(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int t = 691831954;
        int r = swapped ^ 0x293c8492;

        String in = (s == null) ? "" : s;
        final int n = Math.min(in.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(n - 1 - pos);
            int mixed = r + (r * r ^ Integer.rotateRight(t, t & 0x1f));
            for (int k = 0; k < 2; k++) {
                // Two passes of t += (t + mixed) * 807.
                t += (t + mixed) * 807;
            }
            int shifted = state >> (mixed & 0x1f);
            int shift = shifted & 0x1f;
            r = mixed - ((shifted + mixed) * 385 - Integer.rotateLeft(mixed, shift));
            for (int k = 0; k < 2; k++) {
                int current = this.seed;
                // Each pass subtracts seed from t unless r - seed equals shifted.
                if (r - current != shifted) {
                    t -= current;
                } else {
                    r += (t ^ t) - (shifted >> (t & 0x1f));
                }
            }
            state = shifted - (shifted >> shift ^ (r + ch) * 389);
            t += r * t + (r + state) * 365;

            cur.append(ch);
            // A piece ends when the low two bits of the mixed value are both 0.
            boolean end = ((Integer.rotateLeft(t, 18) ^ state ^ r) & 3) == 0;
            if (end) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Produces one byte per input byte, over the first 32; null gives an empty array. k starts as
     * key ^ seed and is updated with every byte.
     */
    public byte[] mixBytesRounds(byte[] in, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int acc = 691831947;
        int q = bits ^ 0x293c848b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte x = in[pos];
            // >> binds before ^: s0 = q ^ (acc >> (acc & 0x1f)).
            int s0 = q ^ acc >> (acc & 0x1f);
            k += (s0 >> (k & 0x1f)) - ((s0 | acc) ^ s0 & 0x2e1);
            int t0 = acc + Integer.rotateRight(k, k & 0x1f);
            for (int round = 4; round > 0; round--) {
                // Signed comparison of k ^ t0 with k; in the else branch k shifts itself left by
                // its own low five bits.
                if ((k ^ t0) >= k) {
                    s0 -= t0 << (s0 & 0x1f);
                } else {
                    k ^= k << (k & 0x1f);
                }
            }
            acc = t0 ^ ((t0 | x) ^ t0 & 0x2ba ^ Integer.rotateRight(t0, t0 & 0x1f));
            q = s0 - ((x | k) ^ k & 0x126 ^ acc + k);
            // The byte cast keeps the low 8 bits of rotateLeft(acc, 9) ^ k ^ q.
            out[pos] = (byte) (Integer.rotateLeft(acc, 9) ^ k ^ q);
        }
        return out;
    }

    /**
     * Mixes one int with seed using a single conditional step instead of loops.
     */
    public int mixShift(int k) {
        int t = seed ^ k;
        int u = Integer.reverseBytes(t) ^ 0x293c81df;
        // The constants cancel: C + u - (C - t) is u + t, so v = -u.
        int v = t - (691831263 + u - (691831263 - t));
        // When bitCount(k) ^ v is below k, the first expression is taken; either way (v | v) ^ (v
        // & 0x1d0) is subtracted afterwards.
        int w = ((Integer.bitCount(k) ^ v) < k ? v >>> (u & 0x1f) ^ 691831263 + v * 691831263
                : ((v | v) ^ v & 0x18f) + 691831263) - ((v | v) ^ v & 0x1d0);
        int x = v - (w + w) * 757;
        return Integer.rotateLeft(x >>> (w & 0x1f) ^ (Integer.reverse(x) ^ x), 5) + u ^ x;
    }

    /**
     * Emits one printable character (32..95) for each of the first 64 characters, read from last
     * to first; null gives "".
     */
    public String hashChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t = 691831225;
        int h = bits ^ 0x293c81b9;

        String in = (s == null) ? "" : s;
        final int n = Math.min(in.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(n - 1 - pos);
            // The loop runs once, with next = 0.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                t += (this.seed + h) * 593 - ((state | ch) ^ state & 0x3a1);
                h ^= h - t + (h ^ next);
            }
            // sel comes from h rotated by seed & 0x1f; 0 and 2 subtract a product from state, 1
            // xors one in, 3 rebuilds t.
            int sel = Integer.rotateLeft(h, this.seed & 0x1f) & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= h * ch + t * ch;
                } else if (sel != 2) {
                    t = Integer.rotateRight(state, h & 0x1f) - (t >> (this.seed & 0x1f));
                } else {
                    step = t * ch;
                    state -= step;
                }
            } else {
                step = state * ch;
                state -= step;
            }
            Integer.rotateRight(h, state & 0x1f);
            Integer.lowestOneBit(this.seed);
            int u = ((state | ch) ^ state & 0x14c) + (t - state);
            h = u ^ Integer.rotateLeft(u, this.seed & 0x1f);
            // Precedence groups this as state -= lowestOneBit(ch) ^ state ^ (state << (t & 0x1f)).
            state -= Integer.lowestOneBit(ch) ^ state ^ state << (t & 0x1f);
            out.append((char) (((Integer.rotateLeft(t, 6) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a, b and the mixed t and x, and
     * xors the resulting gcd with another mixed int.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int v = Integer.bitCount(t) ^ 0x293c8399;
        int u = 691831705 - (seed + 691831705);
        int w = v ^ (Integer.bitCount(v) ^ t) + ((u | u) ^ u & 0x15);
        int x = u + Integer.rotateRight(t, u & 0x1f);
        int rounds = 4;
        // Four passes; each either doubles w into step or resets x and takes w & 0x16b.
        do {
            int step;
            if ((x + w) * 699 >= t) {
                step = w + w;
            } else {
                x = w | t;
                step = w & 0x16b;
            }
            x ^= step;
        } while (--rounds > 0);
        int y = Integer.rotateRight(t, t & 0x1f) ^ seed * x;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes r and s at least 1, so the loop below ends.
        long r = Math.abs((long) a) + (t & 0xff) + 1L;
        long s = Math.abs((long) b) + (x & 0xff) + 1L;
        // алгоритм Евклида
        while (true) {
            long prev = r;
            r = s;
            if (r == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(x, 3) - y);
            }
            s = prev % r;
        }
    }

    /**
     * Reads the first 64 characters in order and hashes each into one of 10 counters, adding 1..4;
     * empty or null input gives all zeros.
     */
    public int[] bucketTen(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int v = 691832092;
        int u = bits ^ 0x293c851c;

        String body = (text == null) ? "" : text;
        final int n = Math.min(body.length(), 64);

        int[] hits = new int[10];

        for (int pos = 0; pos < n; pos++) {
            char ch = body.charAt(pos);
            int t = v + ((v | v) ^ v & 0x268);
            // Signed comparison after a possibly overflowing multiply picks how state absorbs u
            // and seed.
            if ((t + state) * 539 > state) {
                state -= u - this.seed;
            } else {
                state ^= this.seed ^ u;
            }
            v = t + (t - state);
            u -= state << (ch & 0x1f) ^ (v ^ state);
            // The sign bit is masked off so the index is 0..9; the amount added is (u & 3) + 1.
            hits[((Integer.rotateLeft(v, 7) - u ^ state) & 0x7fffffff) % 10] += (u & 3) + 1;
        }

        return hits;
    }

    /**
     * Mixes one int with seed through a four-round loop and a final combine.
     */
    public int mixFinal(int x) {
        int t = x ^ seed;
        int rev = Integer.reverse(t);
        int u = 691831600;
        int w = rev ^ 0x293c8330;
        int rounds = 4;
        do {
            // Compares u rotated by w & 0x1f with t; the else branch rebuilds u with the round
            // number.
            if (Integer.rotateLeft(u, w & 0x1f) <= t) {
                t += w >> (t & 0x1f);
            } else {
                u = u & 0x1f5 ^ (seed | u) ^ t - rounds;
            }
        } while (--rounds > 0);
        int v = t ^ (Integer.bitCount(u) ^ w) + (u + w) * 849 ^ Integer.rotateRight(w, seed & 0x1f) + (u ^ u);
        // Addition binds first: y = v ^ (v + u).
        int y = v ^ v + u;
        return y + u * y ^ Integer.rotateLeft(u ^ seed * w, 12) - w;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces that join back to the
     * truncated input; empty or null input gives an empty list.
     */
    public List<String> splitBoundary(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 691831646;
        int v = swapped ^ 0x293c835e;
        String in = (s == null) ? "" : s;
        final int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(pos);
            int rounds = 3;
            do {
                if ((v ^ rounds) >= x) {
                    int current = this.seed;
                    x -= v - current + (current ^ v);
                } else {
                    x = x - state + ((v | rounds) ^ v & 0xd0);
                }
            } while (--rounds > 0);
            int y = v + (Integer.highestOneBit(x) ^ v);
            // bitCount(state) ^ state decides the branch; the else branch rebuilds state from x.
            if ((Integer.bitCount(state) ^ state) >= 4) {
                int rotated = Integer.rotateRight(x, state & 0x1f);
                x = rotated - ((rotated | rotated) ^ rotated & 0x160);
            } else {
                state = (x | x) ^ x & 0x37b;
            }
            v = (y + state) * 209;
            x += (Integer.reverse(this.seed) ^ v) + ((x | x) ^ x & 0x2d7);

            tmp.append(ch);

            // A piece ends when bit 2 of the mixed value is 0.
            boolean cut = ((Integer.rotateLeft(x, 1) + v ^ state) & 4) == 0;
            if (cut) {
                out.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) out.add(tmp.toString());
        return out;
    }

    /**
     * Emits one printable character (32..95) for each of the first 64 characters, read in order;
     * null gives "".
     */
    public String scrambleString(String s) {
        int y = this.seed;
        int swapped = Integer.reverseBytes(y);
        int x = 691831154;
        int z = swapped ^ 0x293c8172;
        String in = (s == null) ? "" : s;
        final int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(pos);
            // next goes 3, 2, 1, 0; each step either folds the character into y or rebuilds z from
            // y.
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                int t = y - next;
                if (t < next) {
                    y = y - ch + Integer.rotateLeft(z, ch & 0x1f);
                } else {
                    z = y - this.seed + t;
                }
            }
            int w = x ^ (x ^ y) - (y << (y & 0x1f));
            int mask = w | y;
            x = w ^ (w & 0x3b0 ^ mask) + (mask ^ w & 0x2b9);
            int d = z - (y >>> (this.seed & 0x1f));
            // Three passes add seed to x, a total of 3 * seed.
            for (int k = 0; k < 3; k++) {
                x += this.seed;
            }
            z = d - (d * x - Integer.rotateLeft(d, this.seed & 0x1f));
            out.append((char) (((Integer.rotateLeft(x, 14) - z ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes key with seed; the loop at the start runs once.
     */
    public int mixRotate(int key) {
        int k = key ^ seed;
        int swapped = Integer.reverseBytes(k);
        int u = 691831308;
        int t = swapped ^ 0x293c820c;
        for (int round = 1; round > 0; round--) {
            k = k * seed + (u << (k & 0x1f));
            u += u * k ^ t - u;
        }
        // t ^ t is 0, so w is u with its lowest set bit cleared: u = 12 (binary 1100) gives 8.
        int w = t ^ t ^ (Integer.lowestOneBit(u) ^ u);
        int x = (k - ((w >> (u & 0x1f)) - (w ^ u))
                ^ Integer.rotateRight(w, seed & 0x1f) - (Integer.highestOneBit(w) ^ u))
                - (((seed | w) ^ w & 0x80) + (Integer.reverseBytes(w) ^ w));
        int y = w + ((u | u) ^ u & 0x31d);
        // Result is x ^ (rotateLeft(..., 22) - y).
        return x ^ Integer.rotateLeft(u + (((x | u) ^ x & 0x3b3) - (u - u)) + (seed + y), 22) - y;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces holding
     * the reversed text; empty or null input gives an empty list.
     */
    public List<String> splitRuns(String s) {
        int state = this.seed;
        int v = Integer.bitCount(state) ^ 0x293c83f9;
        String in = (s == null) ? "" : s;
        final int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = in.charAt(n - 1 - pos);
            int rounds = 2;
            // Two passes fold the character's highest set bit and a rotation of state into state.
            do {
                int t = state ^ (Integer.highestOneBit(ch) ^ 0x293c83f9) + Integer.rotateLeft(state, this.seed & 0x1f);
                state = t - (t + rounds) * 451;
            } while (--rounds > 0);
            int b = v ^ 0x293c80f1;
            state *= b;
            int c = b - (b ^ state);
            v = (c + state) * 261 ^ (Integer.reverse(691831801) ^ c);
            // Addition binds before &: sel = (C + v) & 3.
            int sel = 691831801 + v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = this.seed + v ^ 0xe2c0c831;
                        } else {
                            state -= v - 691831801;
                        }
                    } else {
                        state += (v | 0x293c83f9) ^ v & 0x27c ^ state + ch;
                    }
                } else {
                    state = state - ch ^ Integer.rotateRight(v, 25);
                }
            } else {
                v = (v + this.seed) * 785 + (state << (state & 0x1f));
            }

            run.append(ch);

            // A piece ends when bit 2 of the mixed value is 0.
            boolean end = ((Integer.rotateLeft(691831801, 22) + v ^ state) & 4) == 0;
            if (end) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) out.add(run.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position; null gives an empty
     * array.
     */
    public int[] mixIntsForward(int[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 691831409;
        int mix = bits ^ 0x293c8271;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int pos = 0; pos < n; pos++) {
            int v = in[pos];
            int sum = state + mix;
            int t;
            // Signed comparison of state + mix with the input picks how t is built; only the first
            // branch also moves mix.
            if (sum <= v) {
                t = acc ^ (sum ^ (Integer.reverse(v) ^ acc));
                mix += (Integer.reverseBytes(t) ^ state) - ((this.seed | state) ^ state & 0x148);
            } else {
                t = acc - ((this.seed + acc) * 341 ^ mix - mix);
            }
            int u = (this.seed + state) * 347 - (state ^ v);
            int shift = u & 0x1f;
            acc = t + (t << shift);
            mix = mix - (Integer.rotateLeft(u, shift) + ((this.seed | u) ^ u & 0x3a5)) - ((acc | v) ^ acc & 0x46);
            // state is rebuilt from the input's bit count and u.
            state = Integer.bitCount(v) ^ u;
            out[pos] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals tag, or -1 when none
     * matches or data is null or empty.
     */
    public int findMarker(int[] data, int tag) {
        int v = seed ^ tag;
        int swapped = Integer.reverseBytes(v);
        int t = 691831419;
        int u = swapped ^ 0x293c827b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int s = data[i];
            // & binds before ^: t += (u & 0x228) ^ (u | s), which is where the element enters.
            t += u & 0x228 ^ (u | s);
            Integer.reverseBytes(s);
            for (int round = 0; round < 4; round++) {
                v ^= seed;
            }
            u = t << (t & 0x1f);
            // The element reaches this test only through t and u; later matches overwrite pos.
            if ((Integer.rotateLeft(t, 26) - u ^ v) == tag) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Produces one byte per input byte, over the first 32; null gives an empty array. t starts as
     * key ^ seed and is rebuilt with each byte.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int t = key ^ seed;
        int rev = Integer.reverse(t);
        int u = 691831185;
        int v = rev ^ 0x293c8191;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int pos = 0; pos < n; pos++) {
            byte b = in[pos];
            int w = t & 0x34d ^ (t | u);
            // sel is ((w | b) ^ (w & 0xbb)) & 3, so a signed byte's sign bits reach it through w |
            // b.
            int sel = ((w | b) ^ w & 0xbb) & 3;
            int left;
            int right;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            w = u - u;
                        } else {
                            u ^= Integer.rotateRight(w, b & 0x1f) + (seed ^ u);
                        }
                    } else {
                        w -= Integer.rotateLeft(w, w & 0x1f) + (seed + w);
                    }
                } else {
                    left = Integer.rotateLeft(u, v & 0x1f);
                    right = Integer.rotateLeft(u, b & 0x1f);
                    v += left + right;
                }
            } else {
                left = u - v;
                right = Integer.highestOneBit(w) ^ u;
                v += left + right;
            }
            int shift = u & 0x1f;
            // Signed comparison of v rotated right by u & 0x1f with w.
            if (Integer.rotateRight(v, shift) > w) {
                v ^= u + w;
            } else {
                w = (u ^ u) - ((seed | u) ^ u & 0x1ba);
            }
            v += Integer.rotateLeft(w, shift) - Integer.rotateLeft(w, seed & 0x1f);
            u -= v - w;
            // t is rebuilt from w, b and u, which carries this byte into the next one.
            t = w - ((b + u) * 497 ^ (u + u) * 753);
            out[pos] = (byte) (Integer.rotateLeft(u, 29) + v ^ t);
        }
        return out;
    }
}
