/*
 * Derives deterministic outputs from its arguments by running integer mixing steps seeded by the
 * shared `state` field and by fixed starting constants. Outputs take several forms:
 * printable-character strings, cuts of the input text, per-bucket counters, token-count maps,
 * grouped values, and longs that pack two 32-bit words. Every method reads `state` and none
 * assigns it, so for a given `state` the same arguments always give the same result. Changing
 * `state` changes every later result. String inputs are read only up to 64 characters and array
 * inputs only up to 32 elements, and null inputs act as empty. The methods are independent, so no
 * call order is required.
 */
package app.hash140;

import app.hash84.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * A very deterministic hasher for various kinds of data.
 */
public final class MixHasher {

    /**
     * Mixing seed read by every method. It is public and non-final, so any caller that writes it
     * changes the output of all later calls on this instance.
     */
    public int state = 848202;
    public final long salt;

    /**
     * Sets only `salt`, while `state` keeps its field initializer, so two fresh instances give
     * identical results for identical arguments.
     */
    public MixHasher() {
        salt = 94772426L;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and emits one output character
     * per input character, so "abc" yields three characters and the first comes from 'c'.
     * Characters past index 63 never affect the result, and null or empty input gives "".
     */
    public String hashByteString(String input) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94773299;
        int seed = reverseBytes ^ 0x5a62033;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < maxLen) {
            // `+` and `-` bind tighter than `^`, so this is acc ^ ((seed + h) - seed * ch). The
            // character enters only through the product with seed.
            int mixed = acc ^ seed + h - seed * text.charAt(maxLen - 1 - i);
            int shifted = mixed + h;
            acc = mixed - (shifted ^ shifted);
            seed = (h ^ h) + this.state * acc;
            int t = 3;
            // `t-- > 0` starting from 3 runs the body three times.
            while (t-- > 0) {
                h += Integer.lowestOneBit(acc) ^ h;
                seed -= seed + h;
            }
            h ^= (acc ^ h) - (h + seed) * 291;
            // The low six bits of the mixed word give 0..63, and adding 32 keeps every output
            // character in the range ' ' (32) to '_' (95).
            b.append((char) (((Integer.rotateLeft(acc, 29) ^ h ^ seed) & 0x3f) + 32));
            i++;
        }
        return b.toString();
    }

    /**
     * Returns one double per input, for at most 32 inputs. Each input is multiplied by a factor
     * from 1 to 128 and divided by |seed| + 1, so the sign is kept and 0.0 stays 0.0. The mixing
     * state carries from element to element, so each scale factor depends on all earlier values.
     */
    public double[] sumWordBits(double[] values) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94772882;
        int seed = bitCount ^ 0x5a61e92;
        int maxLen = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[maxLen];
        for (int i = 0; i < maxLen; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern. Doubles
            // that differ only in their high word give the same `part`.
            int part = (int) Double.doubleToLongBits(values[i]);
            int shifted = seed - (seed >> (seed & 0x1f));
            // The shift binds before `^`, so this is h ^ ((h + part) ^ (h << n)). Masking with
            // 0x1f keeps every shift count in the range 0..31.
            int mixed = h ^ (h + part ^ h << (shifted & 0x1f));
            int salted = this.state ^ mixed;
            int shift = mixed & 0x1f;
            int folded = shifted ^ salted - (shifted >>> shift);
            int next;
            // The product can overflow and wrap, so which branch runs depends on the wrapped
            // signed value, not on the mathematical product.
            if ((mixed + mixed) * 357 > acc) {
                next = folded + ((mixed >> (part & 0x1f)) - (acc + folded) * 775);
            } else {
                next = folded ^ acc + folded + acc * mixed;
            }
            // This branch is taken only when the rotated accumulator exactly equals the element's
            // low word. Otherwise acc absorbs the mixed word.
            if (Integer.rotateRight(acc, shift) == part) {
                int t = next - (Integer.reverse(mixed) ^ mixed);
                next = t ^ t - acc;
            } else {
                acc += this.state * mixed;
            }
            seed = mixed - next;
            h = mixed + ((part | acc) ^ acc & 0x60);
            // The cast to double happens before Math.abs. This matters for seed =
            // Integer.MIN_VALUE: the int absolute value would stay negative, but here it becomes
            // 2147483648.0, so the divisor is always at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 28) - seed ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) seed) + 1.0);
        }
        return result;
    }

    /**
     * Distributes the characters of the first 64, read last to first, over 11 counters. Each
     * character adds a weight from 1 to 4 (seed & 3, plus 1) to a single counter, so the counters
     * sum to between n and 4n for n characters. Empty input gives eleven zeros.
     */
    public int[] countWords(String input) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94773164;
        int seed = reverseBytes ^ 0x5a61fac;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        int[] b = new int[11];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            h += acc + ch + ((seed | acc) ^ seed & 0x30d);
            // sel is in 0..3. Values 0 and 1 update h or seed directly, while 2 and 3 share the
            // acc update and differ only in how the two subtrahends are formed.
            int sel = (Integer.lowestOneBit(ch) ^ seed) & 3;
            if (sel == 0) {
                h += Integer.reverse(seed) ^ seed ^ seed - h;
            } else if (sel == 1) {
                seed -= (ch | seed) ^ seed & 0x245 ^ seed * h;
            } else {
                int rotated;
                int shifted;
                if (sel == 2) {
                    rotated = Integer.reverse(seed) ^ h;
                    shifted = h >> (seed & 0x1f);
                } else {
                    rotated = Integer.rotateRight(acc, acc & 0x1f);
                    shifted = Integer.reverseBytes(h) ^ h;
                }
                acc -= rotated + shifted;
            }
            int mixed = seed + ((h | h) ^ h & 0x2b);
            acc ^= mixed * mixed;
            int base = this.state;
            int folded = mixed ^ h << (base & 0x1f);
            seed = folded ^ Integer.rotateLeft(folded, base & 0x1f);
            // Clearing the sign bit before `% 11` keeps the index in 0..10. A negative mixed word
            // would otherwise give a negative remainder and an out-of-range index.
            b[((Integer.rotateLeft(acc, 26) - seed ^ h) & 0x7fffffff) % 11] += (seed & 3) + 1;
        }
        return b;
    }

    /**
     * Counts names, using a key built from the trimmed name plus a hex suffix taken from the
     * running mix. Insertion order is kept, and at most 32 names are read. Mixing uses the
     * untrimmed hashCode, so " a" and "a" share a key prefix but drive the state differently. A
     * null element mixes as code 0 and gets the empty prefix.
     */
    public Map<String, Integer> nameTokens(String[] names) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int acc = 94772815;
        int seed = reverse ^ 0x5a61e4f;
        int maxLen = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> bucket = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            String s = names[i];
            int code = s == null ? 0 : s.hashCode();
            int mixed = seed - (((h | code) ^ h & 0x2ce) + Integer.rotateRight(seed, h & 0x1f));
            h = mixed - code;
            int scaled = mixed + (mixed + mixed) * 129;
            if (scaled >>> (code & 0x1f) >= 7) {
                h = (acc + h) * 343 - (h & 0x1cd ^ (this.state | h));
                seed = scaled ^ acc * acc;
            } else {
                seed = scaled + (acc - acc);
            }
            acc += seed;
            if (seed * seed > acc) {
                acc = acc ^ h ^ h >>> (h & 0x1f);
            } else {
                h += acc & 0x10f ^ acc;
            }
            // The suffix is a 5-bit value written in hex, either one digit ("0".."f") or two
            // ("10".."1f"). Keys can therefore coincide across names, for example "a1" with suffix
            // 0 and "a" with suffix 16 both give "a10", and their counts merge.
            String key = (names[i] == null ? "" : names[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + seed ^ h) & 0x1f);
            // A missing key counts from 0, so the first occurrence stores 1.
            int cur = bucket.containsKey(key) ? bucket.get(key) : 0;
            bucket.put(key, cur + 1);
        }
        return bucket;
    }

    /**
     * Combines two ints into one. x and y enter the seed symmetrically through XOR, but x is also
     * used on its own later, so swapping the arguments can change the result.
     */
    public int mixInts(int x, int y) {
        int a = y ^ x ^ state;
        int h = Integer.reverse(a) ^ 0x5a61cdb;
        int out;
        // The else branch runs only when the rotated word equals exactly 15.
        if (Integer.rotateRight(h, h & 0x1f) != 15) {
            int shift = a & 0x1f;
            out = 94772443 + Integer.rotateLeft(94772443, shift);
            a = a + x - Integer.rotateRight(a, shift);
        } else {
            out = 94772443 + ((Integer.reverse(x) ^ a) + ((a | h) ^ a & 0x26e));
        }
        int mixed = h ^ h + out - h * h;
        int z = mixed + ((mixed | out) ^ mixed & 0x4c ^ (mixed ^ mixed));
        int w = x ^ a ^ out;
        int t = 1;
        // Starting from t = 1, the body runs once, with t equal to 0 inside it.
        while (t-- > 0) {
            if (a >>> (z & 0x1f) < 8) {
                z += w >>> (a & 0x1f) ^ (z + a) * 833;
            } else {
                w -= (a ^ a) + ((a | t) ^ a & 0x110);
            }
        }
        // Evaluates as (rotateLeft(w, 24) + z) ^ a, because `+` binds tighter than `^`.
        return Integer.rotateLeft(w, 24) + z ^ a;
    }

    /**
     * Produces one long per input, for at most 32 inputs. Each long is the running XOR of all
     * packed words so far, so res[i] depends on elements 0..i. h is never reassigned here and
     * equals state throughout.
     */
    public long[] accumulateLongs(int[] values) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int acc = 94772760;
        int seed = reverse ^ 0x5a61e18;
        int maxLen = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[maxLen];
        long total = 0L;
        for (int i = 0; i < maxLen; i++) {
            int codeA = values[i];
            int carry = acc - (acc + seed ^ ((h | acc) ^ h & 0x9e));
            int t = 4;
            // Four passes with t equal to 3, 2, 1, 0 inside the body. On the last pass step * t is
            // 0, so only the shifted carry is mixed in.
            while (t-- > 0) {
                int step = seed - (seed + seed + (this.state ^ h)) + codeA;
                seed = step + (step * t ^ carry << (carry & 0x1f));
            }
            acc = (seed | seed) ^ seed & 0x3e0;
            // Parses as (X << 32) ^ (acc & 0xffffffffL). The long mask zero-extends acc so it
            // fills only the low half; for example acc = -1 contributes 0x00000000FFFFFFFF, not
            // all 64 bits set.
            total ^= (long) (Integer.rotateLeft(acc, 20) + seed ^ h) << 32 ^ acc & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Cuts the first min(length, 64) characters, in forward order, into consecutive pieces. A
     * piece closes after the current character is appended whenever bits 1 and 2 of the check word
     * are both zero. Every piece is non-empty, and joining the list gives back that prefix
     * exactly. Empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int acc = 94773270;
        int seed = reverse ^ 0x5a62016;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        List<String> bucket = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            // sel takes the two low bits of a rotation of h, so exactly one of three updates runs:
            // sel 0 or 1 touch h, while 2 and 3 both take the acc branch.
            int sel = Integer.rotateRight(h, acc & 0x1f) & 3;
            if (sel == 0) {
                int base = this.state;
                h = acc * base - (h >>> (base & 0x1f));
            } else if (sel == 1) {
                h += acc - ch - (acc + seed);
            } else {
                acc ^= acc + ch;
            }
            Integer.rotateRight(h, this.state & 0x1f);
            int shift = ch & 0x1f;
            Integer.reverse(ch);
            for (int t = 0; t < 3; t++) {
                seed += (this.state | h) ^ h & 0x17e;
            }
            h -= Integer.rotateRight(seed, this.state & 0x1f) + (seed << shift);
            int base = this.state;
            seed = Integer.rotateRight(((seed | base) ^ seed & 0xce) + (seed + base) * 995, h & 0x1f) ^ (h ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) + seed ^ h) & 6) == 0) {
                bucket.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece. This is needed because the break test may not fire on
        // the final character.
        if (sb.length() > 0) {
            bucket.add(sb.toString());
        }
        return bucket;
    }

    /**
     * Maps each of up to 32 ints to one output int. h, acc and seed carry across elements, so
     * result[i] depends on every earlier input as well as on triples[i].
     */
    public int[] transformInts(int[] triples) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94772662;
        int seed = reverseBytes ^ 0x5a61db6;
        int count = triples == null ? 0 : Math.min(triples.length, 32);
        int[] result = new int[count];
        int index = 0;
        while (index < count) {
            int value = triples[index];
            h -= Integer.rotateRight(seed, this.state & 0x1f) - (acc + h);
            int mixed = acc + (((acc | h) ^ acc & 0x364) - acc * value);
            acc = mixed - ((Integer.lowestOneBit(seed) ^ mixed) - (Integer.lowestOneBit(h) ^ h));
            int base = this.state;
            seed += acc + base + (h + h) * 473;
            // The subtraction can wrap, so for h near Integer.MIN_VALUE the test can come out
            // differently from the mathematical h - base < 1.
            if (h - base < 1) {
                h ^= (Integer.reverse(value) ^ h) + (h + h) * 617;
            } else {
                acc ^= seed * h ^ (h + h) * 959;
            }
            if ((Integer.reverse(value) ^ seed) >= h) {
                int t = h - (h * acc - value * h);
                h = t + ((t ^ seed) + (seed >>> (acc & 0x1f)));
            } else {
                seed ^= seed + acc;
            }
            // Evaluates as (rotateLeft(acc, 1) + seed) ^ h.
            result[index] = Integer.rotateLeft(acc, 1) + seed ^ h;
            index++;
        }
        return result;
    }

    /**
     * Emits one character in the range 32..95 per input character, reading the first 64 in forward
     * order, so the output length equals min(length, 64).
     */
    public String hashText(String input) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94772992;
        int seed = bitCount ^ 0x5a61f00;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int mix = Integer.rotateRight(h, h & 0x1f) + (seed ^ acc);
            int rot = acc * ch;
            // The shift binds before `& 3`, so the selector is always in 0..3. Each case changes a
            // different variable: the local mix, acc, the product rot, or acc again by rotation.
            switch (mix >>> (acc & 0x1f) & 3) {
                case 0 -> mix -= mix >>> (ch & 0x1f);
                case 1 -> acc ^= mix - ch - (mix << (ch & 0x1f));
                case 2 -> rot = rot - acc ^ (Integer.bitCount(this.state) ^ mix);
                case 3 -> acc = Integer.rotateLeft(mix, rot & 0x1f) - Integer.rotateLeft(mix, ch & 0x1f);
                default -> acc += acc + acc;
            }
            h = rot - ((Integer.lowestOneBit(acc) ^ acc) - (Integer.reverseBytes(ch) ^ rot));
            // A signed comparison of two mixed words picks how seed is rebuilt. When it holds, h
            // is re-mixed first and seed becomes mix + h; otherwise seed = mix ^ h.
            if ((Integer.reverseBytes(mix) ^ h) < h) {
                h ^= acc - this.state ^ mix * h;
                seed = mix + h;
            } else {
                seed = mix ^ h;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ h ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into non-empty pieces.
     * Both the piece order and the order within each piece are reversed, so for "abc" the joined
     * pieces read "cba". Empty input gives a zero-length array.
     */
    public String[] chunkStrings(String input) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x5a61d92;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            int inc = (acc + 94772626) * 733;
            mix = (Integer.rotateLeft(mix, mix & 0x1f) + (Integer.highestOneBit(inc) ^ inc) + 94772626) * 715
                    + inc * ch;
            // acc is rebuilt from scratch each step from inc and mix, so its previous value
            // reaches later steps only through inc on the next step.
            acc = inc ^ (0x5a61d92 ^ mix) - (94772626 + inc) ^ (mix >>> (mix & 0x1f) ^ 0x5a61d92);
            current.append(ch);
            // A piece closes when bits 1 and 2 of the check word are both zero.
            if (((Integer.rotateLeft(94772626, 23) - mix ^ acc) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles the same way as sumWordBits: a factor from 1 to 128 divided
     * by |h| + 1. Sign and zero are kept, and h carries from element to element.
     */
    public double[] hashDoubles(double[] v) {
        int h = Integer.reverseBytes(this.state) ^ 0x5a61df1;
        int len = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];
        for (int j = 0; j < len; j++) {
            int part = (int) Double.doubleToLongBits(v[j]);
            Integer.lowestOneBit(h);
            int t = 0;
            int rounds;
            // Exits once t reaches 2 and leaves rounds at 2, so the do-while below always runs two
            // mixing rounds per element.
            while (true) {
                rounds = 2;
                if (t >= 2) {
                    break;
                }
                t++;
            }
            // `rotated` is taken once from h before the rounds and stays fixed while they rewrite
            // h. It is reused in the fold and in the scale factor below.
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int base;
            do {
                int mixed = h ^ (rotated + rotated) * 973;
                int rotatedLeft = Integer.rotateLeft(rotated, this.state & 0x1f);
                base = this.state;
                h = mixed - (rotatedLeft - (mixed << (base & 0x1f)));
            } while (--rounds > 0);
            // After the loop base equals state, and part (the element's low 32 bits) enters only
            // here.
            int folded = rotated - part - (Integer.reverse(base) ^ h);
            out[j] = v[j] * (((folded ^ Integer.rotateLeft(rotated, 27) - h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds two ints and state into one int through a fixed sequence of word updates with no loop
     * over data.
     */
    public int combineInts(int x, int y) {
        int h0 = y ^ x ^ state;
        int h1 = Integer.reverseBytes(h0) ^ 0x5a61df7;
        int h2 = 0x5a61df7 ^ h0 + x;
        int base = state;
        // Signed comparison of a product that may wrap. The true branch rebuilds h0 and h1 from h2
        // and x; the false branch only replaces h2.
        if (h0 * base < h1) {
            h0 = h2 * x;
            h1 = h2 >> (x & 0x1f);
        } else {
            h2 = h1 + h0;
        }
        int h3 = h1 - (((h2 | h0) ^ h2 & 0x354) + h2 * base);
        int h4 = h2 + (h3 + base);
        int h5 = h3 + (((h4 | base) ^ h4 & 0x4d) + Integer.rotateRight(h0, h3 & 0x1f));
        int t = 3;
        // The do-while runs three times, t being 3, 2, 1 on entry. Each pass doubles h5 and adds
        // h4, then rebuilds h4 from the new h5.
        do {
            h5 += h4 + h5;
            h4 = (state | h5) ^ h5 & 0x1e7;
        } while (--t > 0);
        return Integer.rotateLeft(h4, 19) + h5 ^ h0;
    }

    /**
     * Produces a list whose length is seedParam clamped into 0..64, so -5 gives an empty list and
     * 100 gives 64 elements. The same seedParam also seeds the mixing through zz = state ^
     * seedParam.
     */
    public List<Long> generateLongs(int seedParam) {
        int zz = state ^ seedParam;
        int reverseBytes = Integer.reverseBytes(zz);
        int acc = 94772832;
        int seed = reverseBytes ^ 0x5a61e60;
        List<Long> out = new ArrayList<>();
        int end = Math.min(64, Math.max(0, seedParam));
        for (int i = 0; i < end; i++) {
            int t = acc - (state ^ zz);
            int k = 4;
            // Four rounds that fold zz into t and then scale zz by 607. zz carries across
            // elements, so each long depends on all earlier rounds.
            while (k-- > 0) {
                t ^= (zz | zz) ^ zz & 0x1c2;
                zz = (zz + t) * 607;
            }
            int base = state;
            int mixed = t + (seed + base + ((seed | base) ^ seed & 0x28f)) - (base ^ seed);
            acc = mixed ^ mixed * mixed - (Integer.bitCount(mixed) ^ zz);
            // Packs (rotateLeft(acc, 26) ^ zz ^ seed) into the high 32 bits and acc, zero-extended
            // by the mask, into the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ zz ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. An empty or null array leaves acc, h and seed at
     * their starting values, so the result then depends only on state.
     */
    public long foldLongs(long[] v) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94772692;
        int seed = bitCount ^ 0x5a61dd4;
        int len = v == null ? 0 : Math.min(v.length, 32);
        for (int j = 0; j < len; j++) {
            long val = v[j];
            // XORs the high word into the low word before the int cast. For example
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int lo = (int) (val ^ val >>> 32);
            Integer.reverse(h);
            int t = seed ^ (this.state + seed) * 759;
            // acc is reset for each element from the highest set bit of lo and the current h, so
            // only the last element's acc reaches the packed result.
            acc = Integer.highestOneBit(lo) ^ h;
            int shift = acc & 0x1f;
            Integer.rotateRight(acc, shift);
            Integer.rotateRight(acc, shift);
            // t starts from seed and state alone, and these four rounds never read lo. The element
            // enters seed only at the next line.
            for (int k = 0; k < 4; k++) {
                t += (t + t) * 443 ^ ((this.state | t) ^ t & 0x18b);
            }
            seed = t ^ ((lo | t) ^ t & 0x3c9);
            h ^= seed + h;
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ h ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces two ints plus state to one int. A 2-bit selector picks one of four adjustments, and
     * four fixed passes follow.
     */
    public int reduceIntPair(int p1, int p2) {
        int h0 = p2 ^ p1 ^ state;
        int reverse = Integer.reverse(h0);
        int h1 = 94773197;
        int h2 = reverse ^ 0x5a61fcd;
        int h3 = h0 + h2 * 94773197;
        int base = state;
        // `-` binds tighter than `&`, so idx = (h2 - base) & 3 lies in 0..3. Case 1 leaves every
        // word unchanged.
        int idx = h2 - base & 3;
        switch (idx) {
            case 0:
                h2 = h2 + p1 ^ (base ^ 0x5a61fcd);
                break;
            case 1:
                break;
            case 2:
                h1 = 94773197 + ((h2 + h2) * 533 ^ 94773197 + h2);
                break;
            default:
                h3 ^= h2 * h2 + Integer.rotateLeft(94773197, h2 & 0x1f);
                break;
        }
        for (int k = 0; k < 4; k++) {
            // The product must equal exactly 12 for h1 to change. Otherwise h2 is XORed with h3 ^
            // h3.
            if (h3 * h2 == 12) {
                h1 = h1 ^ state ^ h2 - h1;
            } else {
                h2 ^= h3 ^ h3;
            }
        }
        int folded = h1 + (state ^ h1);
        // Evaluates as (rotateLeft(...) - h2) ^ h3.
        return Integer.rotateLeft(folded - ((folded ^ folded) + (folded - h3)), 27) - h2 ^ h3;
    }

    /**
     * Folds up to 32 longs taken from the last element to the first, so reversing the array
     * changes the result. Each long is reduced to 32 bits as low ^ high.
     */
    public long foldLongsReverse(long[] v) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94772761;
        int seed = reverseBytes ^ 0x5a61e19;
        int l = v == null ? 0 : Math.min(v.length, 32);
        for (int j = 0; j < l; j++) {
            long val = v[l - 1 - j];
            // h is rebuilt from acc and seed at the start of every element, so the previous
            // element's h enters only through those two.
            h = Integer.rotateLeft(acc, seed & 0x1f);
            int t = acc - (h - state);
            seed -= h ^ (int) (val ^ val >>> 32);
            int i = 2;
            // The do-while runs twice, i being 2 and then 1 on entry.
            do {
                t = (t << (h & 0x1f)) + ((h | t) ^ h & 0x3ad);
                seed ^= t - h - ((state | h) ^ h & 0x38c);
            } while (--i > 0);
            acc = t + (Integer.bitCount(t) ^ t);
            for (int idx = 0; idx < 4; idx++) {
                // The wrapped product is compared with the pass index 0..3, so the branch can
                // change from pass to pass only through h.
                if ((h + h) * 317 >= idx) {
                    h -= (seed + acc) * 305;
                } else {
                    acc -= (state + acc) * 431 ^ acc << (idx & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + seed ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each offset by a mixed byte plus 1, then
     * XORs the gcd with a mixing word. The returned value is therefore not the plain gcd of the
     * arguments.
     */
    public long gcdOf(int first, int second) {
        int h2 = first ^ second ^ state;
        int ca = (Integer.reverse(h2) ^ 0x5a61d63) * h2 ^ h2 >> (h2 & 0x1f);
        int cb = h2 ^ Integer.reverse(first);
        int cc = 94772579 - (Integer.highestOneBit(first) ^ 0x5a61d63);
        int k = 2;
        // Two passes with k being 1 and then 0 inside the body. The first branch needs t * 695 to
        // wrap to exactly 3.
        while (k-- > 0) {
            int t = ca + cb;
            int inc;
            if (t * 695 == 3) {
                inc = (cb ^ cb) - t * 451;
            } else {
                int base = state;
                inc = (ca + base) * 863 + (base + cb);
            }
            ca += inc;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // keeps both operands at least 1, so the loop starts with y non-zero and always ends. For
        // example, x = 16 and y = 24 go 16→24→16→8, giving 8.
        long x = Math.abs((long) first) + (cb & 0xff) + 1L;
        long y = Math.abs((long) second) + (cc & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (cb ^ (rotateLeft(cc, 4) - ca)). The int term is sign-extended to long, so
        // a negative mix sets all upper 32 bits of the result.
        return x ^ (cb ^ Integer.rotateLeft(cc, 4) - ca);
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into non-empty pieces
     * in reversed order. A piece closes whenever bit 1 of the check word is zero.
     */
    public String[] splitTokens(String input) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int acc = 94773390;
        int dh = reverse ^ 0x5a6208e;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            // Signed comparison: any negative rotation of h takes the first branch, as does any
            // value below 4.
            if (Integer.rotateRight(h, dh & 0x1f) < 4) {
                acc = (Integer.reverse(acc) ^ dh) + (h >> (h & 0x1f));
                dh ^= acc;
            } else {
                h += Integer.bitCount(this.state) ^ dh;
            }
            dh -= (acc + h) * 505 + (dh + h);
            acc = (dh + ch) * 35;
            // Three rounds that re-mix acc with dh and h, after acc was reset at the previous line
            // from dh and the character.
            for (int k = 0; k < 3; k++) {
                acc -= (dh + acc) * 571 - (h ^ acc);
            }
            h ^= acc - acc;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) + dh ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns a running 64-bit sum of packed words for up to 32 ints. Each out[i] includes all
     * earlier additions, and the sum wraps on long overflow.
     */
    public long[] accumulateLongValues(int[] nums) {
        int h = this.state;
        int z = Integer.bitCount(h) ^ 0x5a61d9b;
        int l = nums == null ? 0 : nums.length;
        l = Math.min(l, 32);
        long[] out = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int value = nums[i];
            int base = this.state;
            int w;
            // 94772635 + base can wrap for large state, which flips the comparison. Only the first
            // branch updates z here.
            if (94772635 + base >= value) {
                w = h ^ (Integer.lowestOneBit(base) ^ h) - h * value;
                z += (z + w) * 419 ^ z >> (w & 0x1f);
            } else {
                int t = 94772635 + value;
                w = h + (t + t * 927);
            }
            h = w ^ Integer.rotateRight(94772635, 27);
            int t = z ^ 94772635 * value;
            int folded = t ^ (Integer.reverse(t) ^ t) + ((h | h) ^ h & 0x25c);
            z = (Integer.highestOneBit(value) ^ folded) - (folded >>> 27);
            // Parses as (X << 32) ^ (94772635 & 0xffffffffL), so the low half of the added word is
            // the same constant at every step and only the high half varies with the input.
            acc += (long) (Integer.rotateLeft(94772635, 1) ^ h ^ z) << 32 ^ 94772635 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix (0 to 1f),
     * keeping insertion order. Equal tokens can land under different keys, because the suffix also
     * depends on the state carried from earlier tokens.
     */
    public Map<String, Integer> countHashedTokens(String[] toks) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94773395;
        int seed = bitCount ^ 0x5a62093;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int code = tok == null ? 0 : tok.hashCode();
            acc -= this.state ^ seed;
            // The state is advanced before the token is used, so the token's hashCode affects only
            // h in the rounds below.
            seed -= (acc + h) * 155 - (h ^ Integer.lowestOneBit(h));
            h = this.state * seed;
            int t = 4;
            while (t-- > 0) {
                if (((h | acc) ^ h & 0x279) >= h) {
                    h += ((this.state | seed) ^ seed & 0x339) + (acc + code);
                } else {
                    h = h + acc ^ seed << (this.state & 0x1f);
                }
            }
            String part = tok == null ? "" : tok.trim();
            String sum = part + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ h ^ seed) & 0x1f);
            // get returns null for a new key, so the first count stored is 1.
            Integer cur = out.get(sum);
            out.put(sum, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into non-empty pieces.
     * A piece closes when the low three bits of the check word are zero.
     */
    public List<String> splitWords(String input) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int acc = 94773228;
        int seed = reverse ^ 0x5a61fec;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < maxLen; pos++) {
            char ch = text.charAt(maxLen - 1 - pos);
            seed += Integer.rotateLeft(seed, ch & 0x1f) ^ acc - h;
            int t = 2;
            while (t-- > 0) {
                int base = this.state;
                // The else branch runs only when the wrapped product equals exactly 20, so on most
                // passes acc is reduced instead.
                if ((seed + base) * 11 != 20) {
                    acc -= (base | acc) ^ acc & 0x7c;
                } else {
                    h += acc * seed - (h << (seed & 0x1f));
                }
            }
            for (int k = 0; k < 2; k++) {
                int base = this.state;
                // acc is overwritten from seed and state unless the product equals acc. Only the
                // second pass can see the acc written by the first.
                if ((seed + base) * 239 != acc) {
                    acc = (base + seed) * 573;
                } else {
                    acc ^= seed >>> (base & 0x1f);
                }
            }
            int mixed = acc + ((acc | acc) ^ acc & 0x11a);
            int base = this.state;
            acc = mixed + (h + mixed) + (seed >> (base & 0x1f) ^ seed - base);
            h ^= (seed | acc) ^ seed & 0x3a ^ (h + seed) * 403;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 25) ^ h ^ seed) & 7) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /**
     * Returns a running 64-bit total of up to 32 elements from which packed words are subtracted.
     * Each r[i] is minus the sum of the words for elements 0..i, and the total wraps on overflow.
     */
    public long[] prefixDiffs(int[] v) {
        int h = this.state;
        Integer.reverse(h);
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[n];
        int acc = 94772895;
        long cum = 0L;
        int i = 0;
        while (i < n) {
            int val = v[i];
            int base = this.state;
            int t = (h | base) ^ h & 0xce;
            int t2 = ((acc | h) ^ h & 0x25f ^ acc >> (h & 0x1f)) - Integer.rotateRight(t, base & 0x1f);
            // Three rounds that depend only on h, t and state. The element val enters later,
            // through the shift in the next loop.
            for (int k = 0; k < 3; k++) {
                int current = this.state;
                t -= current * h ^ t << (current & 0x1f);
            }
            int diff = t ^ t;
            int sum = t2 + diff;
            for (int k = 0; k < 3; k++) {
                if (h + h >= k) {
                    sum += (h << (val & 0x1f)) - Integer.rotateRight(h, sum & 0x1f);
                } else {
                    h -= diff - (sum << (sum & 0x1f));
                }
            }
            acc = (t >> (t & 0x1f)) + (Integer.highestOneBit(t) ^ sum);
            // Parses as cum - ((X << 32) ^ (acc & 0xffffffffL)), where X is (rotateLeft(acc, 7) -
            // t) ^ h.
            cum -= (long) (Integer.rotateLeft(acc, 7) - t ^ h) << 32 ^ acc & 0xffffffffL;
            r[i] = cum;
            i++;
        }
        return r;
    }

    /**
     * Does not look for target among the values themselves. It returns the last index whose
     * derived check word equals target, or -1 if none matches, including for an empty or null
     * array. A match does not stop the loop, so later matches overwrite earlier ones.
     */
    public int indexOfValue(int[] v, int target) {
        int a = state ^ target;
        int b = 0x5a61feb ^ Integer.reverseBytes(a);
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int val = v[idx];
            int t = a - val;
            a ^= Integer.rotateRight(a, val & 0x1f);
            int k = 4;
            // The do-while runs four times with k being 4, 3, 2, 1. The comparison is signed, so
            // the sign of a ^ k decides the branch.
            do {
                if ((a ^ k) >= a) {
                    a ^= b - state;
                } else {
                    t -= b - b;
                }
            } while (--k > 0);
            if ((Integer.rotateLeft(t - ((t | b) ^ t & 0x281), 31) - b ^ a) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f.
     * The token's hashCode enters only through a shift count (code & 0x1f), so tokens whose hashes
     * share those five bits mix identically from the same state.
     */
    public Map<String, Integer> countSuffixedTokens(String[] toks) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94772512;
        int p = reverseBytes ^ 0x5a61d20;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int code = tok == null ? 0 : tok.hashCode();
            int k = 4;
            do {
                // The product can wrap, so which update runs depends on the sign and size of acc.
                // The else branch is the only one that writes p.
                if (acc * k >= acc) {
                    acc = acc & 0x3d3 ^ (acc | p);
                } else {
                    int base = this.state;
                    p = h * base + base * h;
                }
            } while (--k > 0);
            int mixed = acc - Integer.rotateLeft(h, acc & 0x1f);
            int shift = h & 0x1f;
            acc = mixed ^ Integer.rotateLeft(p, shift) - (p >>> (code & 0x1f)) ^ p >> shift;
            String part = tok == null ? "" : tok.trim();
            String sum = part + Integer.toHexString((Integer.rotateLeft(acc, 9) - p ^ h) & 0x1f);
            Integer cur = out.get(sum);
            out.put(sum, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) characters, read from last to first, together with
     * seedParam into one int. Empty input returns the value from the starting words without any
     * mixing rounds.
     */
    public int hashStringSeeded(String input, int seedParam) {
        int z2 = seedParam ^ state;
        int reverseBytes = Integer.reverseBytes(z2);
        int n2 = 94773354;
        int h = reverseBytes ^ 0x5a6206a;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        int pos = 0;
        while (pos < maxLen) {
            char ch = text.charAt(maxLen - 1 - pos);
            n2 += z2 + n2;
            int j = 3;
            do {
                int base = state;
                if (h - base == 1) {
                    h += Integer.bitCount(base) ^ z2 ^ z2 + h;
                } else {
                    n2 = z2 * j;
                }
            } while (--j > 0);
            // Evaluates as (h + z2) & 3, so exactly one of the four listed cases runs per
            // character.
            switch (h + z2 & 3) {
                case 0 -> {
                    int base = state;
                    int shifted = h >>> (base & 0x1f);
                    int mixed = base ^ z2;
                    z2 -= mixed ^ shifted;
                }
                case 1 -> {
                    int shifted = Integer.highestOneBit(n2) ^ h;
                    int mixed = (ch + h) * 451;
                    z2 -= mixed ^ shifted;
                }
                case 2 -> n2 += ((ch | z2) ^ z2 & 0x2ee) + Integer.rotateRight(h, state & 0x1f);
                case 3 -> h ^= h ^ z2;
                default -> h -= (state + n2) * 515;
            }
            // Multiplying by z2 after adding z2 * n2 means that whenever z2 is 0, h becomes 0 for
            // this character.
            h = (h + z2 * n2) * z2;
            z2 -= (n2 | n2) ^ n2 & 0x2ad;
            pos++;
        }
        return Integer.rotateLeft(n2, 17) + h ^ z2;
    }

    /**
     * Counts up to 32 tokens like the other counters, with keys made of the trimmed token plus a
     * hex suffix. Here the running h is driven by the constant and the token hash on every step.
     */
    public Map<String, Integer> countSaltedTokens(String[] toks) {
        int h = this.state;
        int seed = Integer.bitCount(h) ^ 0x5a61eed;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int code = tok == null ? 0 : tok.hashCode();
            Integer.lowestOneBit(94772973);
            Integer.highestOneBit(code);
            for (int k = 0; k < 3; k++) {
                // Three rounds that pull h toward a fixed offset derived from state. Each round
                // subtracts h - C + D from h, which leaves C - D no matter what h was.
                h -= h - 94772973 + (this.state + 94772973) * 663;
            }
            h -= (94772973 + code) * 209 ^ 94772973 - h;
            int scaled = code * 94772973;
            int mixed = (seed ^ scaled - (94772973 >> (seed & 0x1f))) + (scaled ^ Integer.rotateLeft(h, 13));
            seed = mixed ^ Integer.rotateLeft(mixed, h & 0x1f);
            String part = tok == null ? "" : tok.trim();
            String sum = part + Integer.toHexString((Integer.rotateLeft(94772973, 3) + seed ^ h) & 0x1f);
            Integer cnt = out.get(sum);
            out.put(sum, (cnt == null ? 1 : cnt + 1));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix. Only the low
     * five bits of each token's hashCode enter the mixing, as a shift count.
     */
    public Map<String, Integer> countMaskedTokens(String[] toks) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94772770;
        int mask = bitCount ^ 0x5a61e22;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int shift = (tok == null ? 0 : tok.hashCode()) & 0x1f;
            acc ^= mask << shift;
            mask = mask + ((this.state | acc) ^ acc & 0x163) - acc * acc;
            int t = 4;
            while (t-- > 0) {
                // Four passes that usually rebuild acc from h and mask. The else branch needs acc
                // * h to equal h, for example when acc is 1 or h is 0.
                if (acc * h != h) {
                    acc = (h + mask) * 559 ^ mask << shift;
                } else {
                    acc += h - acc ^ ((mask | t) ^ mask & 0x9a);
                }
            }
            if (mask + acc >= mask) {
                mask ^= this.state + h;
                h ^= (acc | acc) ^ acc & 0x2c7 ^ mask >>> (h & 0x1f);
            } else {
                h *= acc;
            }
            String part = tok == null ? "" : tok.trim();
            String sum = part + Integer.toHexString((Integer.rotateLeft(acc, 13) + mask ^ h) & 0x1f);
            Integer cur = out.get(sum);
            out.put(sum, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Like gcdOf: runs Euclid's algorithm on |p1| and |p2|, each offset by a mixed byte plus 1,
     * then XORs the gcd with a mixing word. Both operands start at least 1, so the loop always
     * ends.
     */
    public long reduceGcdSeeded(int p1, int p2) {
        int inc = p1 ^ p2 ^ state;
        int reverseBytes = Integer.reverseBytes(inc);
        int acc = 94773008;
        int h = reverseBytes ^ 0x5a61f10;
        int base = state;
        int d = inc - (h * base + 1446);
        // `^` binds after `&`, so the test is (d | C) ^ (d & 0xe8) against the constant, as a
        // signed comparison.
        if (((d | 0x5a61f10) ^ d & 0xe8) < 94773008) {
            acc = (94773008 << (h & 0x1f)) - Integer.rotateLeft(d, d & 0x1f);
            h ^= (Integer.reverse(h) ^ h) - Integer.rotateLeft(d, state & 0x1f);
        } else {
            d -= base * 94773008 ^ d * 94773008;
        }
        int mixed = h + ((d ^ p1) + ((acc | d) ^ acc & 0x1cd));
        int current = state;
        int t = mixed - (d >> (current & 0x1f) ^ (acc + current) * 647);
        int k = 3;
        // Three passes, k being 3, 2, 1 on entry. Each pass updates either t or acc according to a
        // signed comparison of 2 * acc with t.
        do {
            if (acc + acc < t) {
                t += Integer.rotateLeft(acc, t & 0x1f) - (t << (acc & 0x1f));
            } else {
                acc += Integer.rotateLeft(d, d & 0x1f) + Integer.rotateLeft(acc, t & 0x1f);
            }
        } while (--k > 0);
        int folded = acc ^ (d + p1) * 577;
        long ca = Math.abs((long) p1) + (d & 0xff) + 1L;
        long cb = Math.abs((long) p2) + (folded & 0xff) + 1L;
        while (cb != 0L) {
            long r = ca % cb;
            ca = cb;
            cb = r;
        }
        // Parses as ca ^ (d ^ (rotateLeft(folded, 9) - t)). The int term is sign-extended to 64
        // bits before the XOR.
        return ca ^ (d ^ Integer.rotateLeft(folded, 9) - t);
    }

    /**
     * Scrambles one int with state using a single branch, then XORs five derived words into the
     * result.
     */
    public int scrambleInt(int value) {
        int h = state ^ value;
        int t = Integer.reverse(h) ^ 0x5a61f68;
        int m = h - (Integer.rotateLeft(94773096, h & 0x1f) - (94773096 + t));
        if ((m + m) * 863 < t) {
            m -= m ^ t ^ m;
        } else {
            // The else branch replaces t with a fixed value that does not depend on the input, so
            // in that case t no longer carries input bits.
            t = (Integer.reverse(94773096) ^ 0x5a61f68) - 1468731088;
        }
        int shifted = m - state;
        // Evaluates as rotateLeft(m, value & 31) ^ (m - state) ^ m ^ rotateLeft(shifted, 25) ^ t.
        return Integer.rotateLeft(m, value & 0x1f) ^ m - state ^ m ^ Integer.rotateLeft(shifted, 25) ^ t;
    }

    /**
     * Sorts up to 32 ints into buckets 0..8 of a TreeMap, so buckets iterate in ascending order
     * and empty buckets are absent. Each list keeps input order but stores value ^ seed rather
     * than the original value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94773203;
        int seed = bitCount ^ 0x5a61fd3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int low = h ^ (Integer.lowestOneBit(acc) ^ h);
            int t = acc - ((seed + value) * 955 ^ (low ^ acc));
            // Signed comparison, so a negative rotation never takes the first branch. Only that
            // branch rebuilds seed from state and the value.
            if (Integer.rotateRight(low, t & 0x1f) > 30) {
                int base = this.state + low;
                seed = base ^ ((base | value) ^ base & 0x3b5 ^ Integer.rotateLeft(t, base & 0x1f));
            } else {
                t = Integer.reverseBytes(t) ^ low;
            }
            h = low ^ t - seed;
            int k = 2;
            while (k-- > 0) {
                h += t * value;
                t += t << (t & 0x1f) ^ h * k;
            }
            acc = Integer.rotateRight(t, this.state & 0x1f);
            seed ^= h ^ seed;
            // Clearing the sign bit before `% 9` keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 9) - seed ^ h) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ seed));
        }
        return groups;
    }

    /**
     * Mixes the helper's result for input with state through a fixed chain of words and folds four
     * derived words into b. A new HashMixer is created on every call.
     */
    public int mixWithHelper(int input) {
        int[] tmp = new int[4];
        int tmpScore = new HashMixer().mixInt(input);
        int h = this.state ^ tmpScore;
        int b = Integer.bitCount(h) ^ 0x5a61f4e;
        int c = b * h;
        int base = state;
        int d = 0x5a61f4e ^ c - (94773070 - base);
        int e = d + (c - (d >>> (base & 0x1f)));
        int f = (e >> (tmpScore & 0x1f)) + (h + e);
        tmp[0] = b * b;
        tmp[1] = Integer.rotateRight(f, base & 0x1f);
        tmp[2] = f ^ e;
        tmp[3] = (tmpScore | e) ^ e & 0x157;
        // Folds tmp[0] to tmp[3] in order. Each pass rebuilds b from its own bits and the current
        // slot plus e, so the slot order affects the result.
        for (int i = 0; i < 4; i++) {
            b = (b & 0x2e7 ^ (b | b)) - (tmp[i] + e) * 97;
        }
        return Integer.rotateLeft(e, 21) + b ^ f;
    }

    /**
     * Digests up to 32 longs taken from the last element to the first. Each long is folded to 32
     * bits as low ^ high and enters through seed, so the packed result reflects the whole array.
     */
    public long digestLongs(long[] v) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94772664;
        int seed = reverseBytes ^ 0x5a61db8;
        int len = v == null ? 0 : Math.min(v.length, 32);
        for (int j = 0; j < len; j++) {
            long val = v[len - 1 - j];
            int lo = (int) (val ^ val >>> 32);
            // The wrapped product is compared with acc. One branch rotates acc into seed, and the
            // other resets acc from seed's highest bit and h.
            if ((h + acc) * 517 > acc) {
                seed ^= Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc = Integer.highestOneBit(seed) ^ h;
            }
            int sum = seed + h;
            acc -= Integer.highestOneBit(seed) ^ h ^ sum;
            Integer.reverseBytes(acc);
            Integer.reverse(this.state);
            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(acc);
            }
            Integer.lowestOneBit(lo);
            seed = acc ^ lo;
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ h ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) characters, in forward order, into non-empty pieces. A
     * piece closes when bits 0 and 2 of the check word are both zero, and joining the pieces gives
     * back that prefix.
     */
    public List<String> splitSegments(String input) {
        int h = this.state;
        Integer.bitCount(h);
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 94772831;
        for (int pos = 0; pos < maxLen; pos++) {
            char ch = text.charAt(pos);
            acc -= (acc + acc) * 79;
            Integer.lowestOneBit(h);
            int sq = acc * acc;
            int base = this.state;
            int mixed = h * base + sq;
            int t = mixed - ((mixed ^ h) + ((base | mixed) ^ mixed & 0x2c6));
            // Wrapped product masked to 0..3. Only cases 0 and 1 use the character-free square sq,
            // and case 0 replaces sq with a mix of the character before adding it.
            switch (h * t & 3) {
                case 0 -> {
                    sq = Integer.reverseBytes(ch) ^ t;
                    t += sq;
                }
                case 1 -> t += sq;
                case 2 -> t = ((t | t) ^ t & 0x48) - ((t | h) ^ t & 8);
                default -> h -= t >> (h & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 21) ^ h ^ t) & 5) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /**
     * Returns a running 64-bit total of up to 32 elements from which a packed word is subtracted
     * each step, so out[i] reflects elements 0..i. The total wraps on overflow.
     */
    public long[] runningDifferences(int[] nums) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 94772542;
        int seed = reverseBytes ^ 0x5a61d3e;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int[] pair = {this.state + acc, seed - acc};
            // XORs the highest set bit of state + acc, and then of seed - acc, into seed. The
            // second value is computed before the first XOR changes seed.
            for (int k = 0; k < 2; k++) {
                seed ^= Integer.highestOneBit(pair[k]);
            }
            int t = h + (seed + value) * 603;
            // Four passes with k being 0 to 3. A negative wrapped product takes the XOR branch,
            // and otherwise t loses a value-dependent right shift of itself.
            for (int k = 0; k < 4; k++) {
                if (this.state * t >= k) {
                    t -= t >> (value & 0x1f);
                } else {
                    t ^= t - k - (t ^ t);
                }
            }
            h = t + ((acc + acc) * 355 + (seed + seed) * 139);
            acc = (this.state | seed) ^ seed & 0x32b ^ (Integer.highestOneBit(value) ^ seed);
            total -= (long) (Integer.rotateLeft(acc, 11) ^ h ^ seed) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order and leaves the source map as
     * it is. A null map returns an empty map, and a null prefix counts as "". Unlike the other
     * methods, this one walks every entry, with no cap.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94773001;
        int seed = bitCount ^ 0x5a61f09;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the mixing then uses that string's
            // hashCode.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            if (seed * h >= h) {
                acc = acc - (acc + hashCode) + (hashCode + h) * 893;
            } else {
                seed ^= Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(h, hashCode & 0x1f);
            }
            int mixed = acc + (seed >>> (this.state & 0x1f));
            int shift = seed & 0x1f;
            acc = (mixed ^ (mixed >>> shift) - Integer.rotateLeft(mixed, shift)) - ((seed ^ seed) - h * seed);
            for (int k = 0; k < 4; k++) {
                if (((acc | k) ^ acc & 0x239) != acc) {
                    h -= Integer.rotateLeft(seed, shift);
                } else {
                    acc += Integer.rotateRight(h, acc & 0x1f) + (acc ^ h);
                }
            }
            h -= acc * h + Integer.rotateRight(seed, h & 0x1f);
            // The suffix is the full mixed word in hex, up to eight digits with no leading zeros.
            // If two renamed keys coincide, the later entry overwrites the earlier one. Values are
            // stringified, so a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ h ^ seed),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first min(length, 64) characters, in forward order, with seedParam. There are
     * four rounds per character before the character is mixed in.
     */
    public int hashStringKeyed(String input, int seedParam) {
        int h = seedParam ^ state;
        int t = Integer.bitCount(h) ^ 0x5a62006;
        String text = input == null ? "" : input;
        int maxLen = Math.min(text.length(), 64);
        for (int pos = 0; pos < maxLen; pos++) {
            char ch = text.charAt(pos);
            for (int k = 0; k < 4; k++) {
                h -= (h + h) * 771 ^ (h + t) * 283;
                t += h + h + 94773254 * t;
            }
            int mixed = h ^ ch * h;
            int sum = mixed + (t - h);
            // Evaluates as (sum & 0x3c) ^ (sum | t), so h is rebuilt from sum and t on every
            // character.
            h = sum & 0x3c ^ (sum | t);
        }
        return Integer.rotateLeft(94773254, 14) + t ^ h;
    }

    /**
     * Like indexOfValue, this returns the last index whose derived check word equals target, not
     * whose value equals it, and returns -1 when none does. Later matches replace earlier ones.
     */
    public int searchIndex(int[] v, int target) {
        int a = state ^ target;
        int reverse = Integer.reverse(a);
        int h = 94773080;
        int z = reverse ^ 0x5a61f58;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int result = -1;
        int pos = 0;
        while (pos < n) {
            int val = v[pos];
            int t = (h + a) * 203;
            int inner = t + (((state | a) ^ a & 0x349) + (t + z));
            int sum = z + a;
            Integer.reverse(a);
            for (int k = 0; k < 3; k++) {
                inner ^= (Integer.lowestOneBit(z) ^ z) + sum;
            }
            int mixed = z ^ (inner + z ^ ((state | inner) ^ inner & 0x202));
            int shift = mixed & 0x1f;
            h = inner ^ inner << shift;
            z = (mixed << shift) - mixed * a;
            int j = 4;
            // Four passes, j being 4, 3, 2, 1 on entry. The element val enters a on every pass,
            // and z is rebuilt from h and j.
            do {
                a ^= z * val - (a & 0x82 ^ (a | h));
                z = ((h | j) ^ h & 0x2b) - (z ^ Integer.bitCount(j));
            } while (--j > 0);
            // Evaluates as (rotateLeft(h, 3) - z) ^ a.
            if ((Integer.rotateLeft(h, 3) - z ^ a) == target) {
                result = pos;
            }
            pos++;
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f,
     * keeping insertion order. A null token mixes as code 0 and gets the empty prefix.
     */
    public Map<String, Integer> countBranchedTokens(String[] toks) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94773211;
        int seed = bitCount ^ 0x5a61fdb;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int code = tok == null ? 0 : tok.hashCode();
            int merged = acc | code;
            int t = h + (acc & 0x20 ^ merged);
            // The wrapped product masked to 0..3 picks exactly one of four updates: to acc, to t
            // by replacement, to t by addition, or to seed.
            switch (t * code & 3) {
                case 0 -> {
                    int step = (merged ^ acc & 0x284) + (Integer.highestOneBit(this.state) ^ acc);
                    acc ^= step;
                }
                case 1 -> t = Integer.lowestOneBit(code) ^ seed;
                case 2 -> t += (Integer.lowestOneBit(code) ^ t) - ((t | acc) ^ t & 0xd7);
                case 3 -> seed = (seed + code) * 745;
                default -> {
                    int step = acc ^ acc;
                    acc ^= step;
                }
            }
            h = t - (seed - acc);
            seed ^= (h + h) * 385 ^ code + h;
            acc = Integer.rotateRight(seed, seed & 0x1f) - (Integer.highestOneBit(this.state) ^ h);
            String part = tok == null ? "" : tok.trim();
            String sum = part + Integer.toHexString((Integer.rotateLeft(acc, 21) + seed ^ h) & 0x1f);
            Integer cur = out.get(sum);
            out.put(sum, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Spreads the first min(length, 64) characters, in forward order, over three counters. Each
     * character adds a weight from 1 to 4 to exactly one counter, so the counters sum to between n
     * and 4n for n characters.
     */
    public int[] countWordsByMod3(String input) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int acc = 94772497;
        int mask = bitCount ^ 0x5a61d11;
        String text = input != null ? input : "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[3];
        int i = 0;
        while (i < n) {
            char ch = text.charAt(i);
            int t = (h << (mask & 0x1f)) ^ ch;
            int j = 2;
            // Two rounds that fold h and t into acc. Both are fixed for this character, so the
            // rounds differ only through acc.
            while (j-- > 0) {
                acc = (acc ^ (Integer.reverse(h) ^ t) + (h + t) * 297) + t;
            }
            mask = (t - (Integer.rotateLeft(acc, this.state & 0x1f) + (h - h)) + acc) * 651
                    ^ Integer.rotateRight(acc, h & 0x1f);
            int mixed = acc + (((mask | acc) ^ mask & 0x38e) - ((mask | h) ^ mask & 0x1a7));
            int base = this.state;
            int next;
            // Signed comparison of mask - base with mixed, where the subtraction can wrap. Only
            // the true branch rewrites mask before next is formed.
            if (mask - base > mixed) {
                mask += (mixed | h) ^ mixed & 0x32f ^ ((mask | mixed) ^ mask & 0xde);
                next = mixed - (h - mask + (Integer.highestOneBit(base) ^ mask));
            } else {
                next = mixed ^ mixed + h;
            }
            acc = next ^ (mask + next) * 703;
            // Clearing the sign bit before `% 3` keeps the index in 0..2.
            out[((Integer.rotateLeft(acc, 22) + mask ^ h) & 0x7FFFFFFF) % 3] += (mask & 3) + 1;
            i++;
        }
        return out;
    }
}
