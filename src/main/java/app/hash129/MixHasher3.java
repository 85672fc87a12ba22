/*
 * Deterministic mixers that turn strings, int/long/double/byte arrays, string maps and int
 * matrices into digests, chunk lists, tagged counts, buckets, sorted arrays or packed longs, all
 * seeded from the public state field. Every method reads state and copies it into local
 * accumulators. Methods that take arrays, strings or matrices walk only a capped prefix (64
 * characters, 32 elements, 16 rows of 16 columns), and their accumulators carry from one item to
 * the next, so a result can depend on an item's position and on the items before it. No method
 * here assigns state or salt, so no call order is needed. Apart from mixInt, which also routes its
 * input through a HashMixer5, results depend only on the arguments and on whatever state holds at
 * call time.
 */
package app.hash129;

import app.hash129.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers over strings, arrays and maps. Inputs are
 * capped at 64 characters, 32 elements or 16x16 matrix cells.
 */
public final class MixHasher3 {
    /**
     * Seed read by every method here and written by none of them. Because it is public and not
     * final, a caller may change it between calls, and the same input then gives different
     * digests, splits, tags and buckets from every method.
     */
    public int state = 182558;
    /**
     * Set once by the constructor and fixed afterwards. The mixBytes parameter of the same name
     * shadows it inside that method.
     */
    public final long salt;

    /**
     * Only salt is assigned here; state keeps its field initializer.
     */
    public MixHasher3() {
        salt = 535460441L;
    }

    /**
     * Splits the first 64 characters of str, in order, into consecutive non-empty chunks whose
     * concatenation is exactly that prefix. A null string acts as empty and yields an empty list.
     * After each character is appended, bit 0 of a value mixed from h, mix and u decides whether
     * the current chunk closes, so chunk lengths vary with both the text and state. Example: for
     * "abc", if only the test after 'b' succeeds, the result is ["ab", "c"].
     */
    public List<String> splitChunks(String str) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 535460850;
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int shift = ch & 0x1f;
            // Shift binds tighter than XOR, so this is h ^ mix ^ (h >> shift). The shift count
            // comes from the low five bits of the character: 'a' (97) shifts by 1.
            int t = h ^ mix ^ h >> shift;
            h = Integer.rotateRight(mix, this.state & 0x1f);
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                h += (mix ^ h) + Integer.rotateRight(mix, t & 0x1f);
            }
            mix ^= t + mix;
            int u = t ^ t + h;
            int cur = this.state;
            // & binds tighter than ^, so the left side is (mix | cur) ^ (mix & 0x8e). The branch
            // taken decides whether mix and u absorb the character or h is reset from u for the
            // next character.
            if (((mix | cur) ^ mix & 0x8e) != u) {
                mix ^= (u + h) * 477;
                u -= h * ch - (cur + u);
            } else {
                h -= h + u;
            }
            sb.append(ch);
            // A zero low bit closes the chunk right after the current character. Because a chunk
            // is only closed after an append, no chunk in the result can be empty.
            if (((Integer.rotateLeft(h, 27) ^ mix ^ u) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk. The length check keeps an empty string out of the list
        // when the last character already closed a chunk or when the input was empty.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Builds a new insertion-ordered map whose keys are str, the key text and a hex tag, and whose
     * values are the original values as text. h1 and h2 carry across entries, so each tag depends
     * on the entries iterated before it and on the source map's iteration order. String.valueOf
     * turns a null key or value into "null". A null map gives an empty map, and a null prefix acts
     * as empty. If two composed keys coincide, the later value replaces the earlier one at the
     * first key's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String str) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535460729;
        int h2 = reverseBytes ^ 0x1fea7b79;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (str == null) {
            str = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Here t is built only from the previous entry's h1 and h2 and from mix, which this
            // method never changes. The current key's hash enters later, through the else-branch
            // rotation and the sel == 1 update.
            int t = h2 + (((mix | h2) ^ mix & 0x164) + (h1 + h2) * 501);
            int u = h1 - (t * t ^ ((h1 | t) ^ h1 & 0x22e));
            int v;
            if (((mix | t) ^ mix & 0x195) != u) {
                u = t - mix;
                v = u - t;
            } else {
                v = ((t | u) ^ t & 0x1cc) + Integer.rotateLeft(mix, hashCode & 0x1f);
            }
            h1 = u - v;
            // The low two bits of a wrapping product choose between resetting h1 from t, folding a
            // rotation of t into h1, or disturbing t with the reversed state.
            int sel = (h1 + h1) * 489 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h1 = t ^ mix;
                } else {
                    h1 ^= Integer.rotateRight(t, mix & 0x1f) - hashCode * h1;
                }
            } else {
                t ^= Integer.reverse(this.state) ^ mix;
            }
            h2 = t + (this.state ^ t);
            // Integer.toHexString prints the unsigned value without leading zeros, so the tag is 1
            // to 8 lowercase hex digits. For example, a mixed value of -1 gives "ffffffff" and 26
            // gives "1a".
            result.put(str + key + Integer.toHexString(Integer.rotateLeft(h1, 29) + h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed int per input element for at most the first 32 elements. A null array
     * gives an empty array. h1, h2 and mix carry from element to element, so out[i] depends on
     * values[0..i] and state, and the same number at two positions usually maps to different
     * outputs.
     */
    public int[] mixInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535461380;
        int h2 = bitCount ^ 0x1fea7e04;
        // Treats null as zero elements and caps the work at 32. The output array is sized to this
        // count, so elements past index 31 never appear in the result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int cur = this.state;
            int t = h1 ^ (mix + cur) * 133 + ((mix | value) ^ mix & 0x2d3);
            int u = h2 - cur - (mix + mix) * 343;
            h1 = t - (Integer.rotateLeft(t, u & 0x1f) ^ u + this.state);
            h2 -= h2 * value - (value + h2) * 483;
            int rotateLeft = Integer.rotateLeft(h2, h2 & 0x1f);
            mix = rotateLeft - ((h1 + h1) * 445 ^ (h1 ^ rotateLeft));
            // Addition binds tighter than XOR, so this is (rotateLeft(h1, 3) + h2) ^ mix.
            out[idx] = Integer.rotateLeft(h1, 3) + h2 ^ mix;
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the first 64 characters, reading them
     * from last to first. The output length is therefore min(length, 64), and a null or empty
     * string gives "". Each output character is (x & 0x3f) + 32, so it lies between ' ' (32) and
     * '_' (95); for example, x & 0x3f == 33 gives 'A'.
     */
    public String digestText(String str) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535460986;
        int h2 = bitCount ^ 0x1fea7c7a;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            // The index min - 1 - pos walks the capped prefix backwards: for "abc" the order is c,
            // b, a. Characters past the 64th are never read, even when the string is longer.
            char ch = str.charAt(min - 1 - pos);
            h2 = h2 & 0x1f4 ^ (h2 | mix) ^ h2 + h1;
            Integer.rotateRight(h2, h2 & 0x1f);
            int doubled = mix + mix;
            for (int round = 0; round < 4; round++) {
                h2 = doubled * 557;
            }
            int cur = this.state;
            mix -= h1 + cur + (h2 + h2) * 425;
            // >>> shifts in zeros, and the count comes from the character's low five bits, so 'A'
            // (65) shifts mix by 1 before the difference is taken.
            h1 ^= (mix >>> (ch & 0x1f)) - (cur + mix);
            sb.append((char) (((Integer.rotateLeft(h1, 22) - h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex tag from 0 to 1f. The tag
     * comes from mixing that carries across tokens, so equal tokens can land under different keys
     * and their counts then split. A null token hashes as 0 and contributes an empty string plus
     * its tag. Example: [" x", "x"] gives {"x3"=2} if both tags are 3, and two keys with count 1
     * each otherwise.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461436;
        int h2 = reverseBytes ^ 0x1fea7e3c;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            // + binds tighter than &, so sel is the low two bits of mix + hash. It picks one of
            // four updates to h2 or mix before the common mixing below.
            int sel = mix + hash & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel == 1) {
                    h2 = this.state * mix - Integer.rotateLeft(mix, h2 & 0x1f);
                } else if (sel != 2) {
                    mix = h2 ^ hash ^ h1 * h2;
                } else {
                    mix += h2 - hash + (h1 ^ h1);
                }
            } else {
                mix += (mix | h2) ^ mix & 0x2cd;
            }
            h2 = (h2 >>> (hash & 0x1f)) - (h1 - mix) ^ ((h1 | h1) ^ h1 & 0x34);
            int t = (h1 | h2) ^ h1 & 0x77;
            h1 ^= Integer.rotateLeft(h2, this.state & 0x1f);
            mix = (t + h2) * 517;
            // Masking with 0x1f keeps the tag within 0 to 31, so each key is the trimmed token
            // followed by one or two hex characters.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 19) - h2 ^ mix) & 0x1f);
            // Reading the count and putting it back leaves the key at its first insertion position
            // in the LinkedHashMap while raising its count by one.
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose probe value equals target, or -1 if none
     * matches or values is null. The loop never stops early, so a later match overwrites an
     * earlier one. Target also seeds h1, so changing target changes every probe, not only the
     * comparison.
     */
    public int indexOfMixed(int[] values, int target) {
        int h1 = state ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 535460653;
        int h3 = reverse ^ 0x1fea7b2d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            h2 -= (state | h3) ^ h3 & 0x3ac;
            if ((h3 + h1 & 3) == 1) {
                Integer.rotateRight(h1, h2 & 0x1f);
            }
            h3 = (h2 + h2) * 133;
            h1 = h3 >> (h3 & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The comparison is signed: when h1 is negative, bitCount(h1) ^ h1 keeps the sign
                // bit, so every one of the three rounds takes the first branch.
                if ((Integer.bitCount(h1) ^ h1) < round) {
                    h3 = (h3 + h2) * 267;
                } else {
                    h3 = (h1 + h1) * 615;
                }
            }
            // Subtraction binds tighter than XOR, so the probe is (rotateLeft(h2, 10) - h3) ^ h1.
            if ((Integer.rotateLeft(h2, 10) - h3 ^ h1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces max(0, min(count, 64)) longs: a count of zero or less gives an empty list, and
     * counts above 64 are clamped. The unclamped count still seeds h1, so 64 and 100 give lists of
     * the same length with different contents.
     */
    public List<Long> longSequence(int count) {
        int h1 = this.state ^ count;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535460771;
        int h3 = bitCount ^ 0x1fea7ba3;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            int cur = this.state;
            h2 -= h3 * cur ^ h1 * h2;
            int t = h1 + (h1 + cur) * 193;
            if (h3 + idx >= t) {
                h1 = (h2 ^ h2) - (h3 >>> (cur & 0x1f));
            } else {
                h1 = t + cur * h3;
            }
            for (int round = 3; round >= 0; round--) {
                // h1 * h1 wraps, so the square can be negative or zero. For h1 = 65536 it
                // overflows to 0, which is below round 3, so that round takes the else branch.
                if (h1 * h1 >= round) {
                    h3 -= h3 >>> (idx & 0x1f);
                } else {
                    h2 = h1 << (h1 & 0x1f);
                }
            }
            h3 += h1;
            // Shift and & bind tighter than ^. The mixed int therefore fills bits 32 to 63, and h2
            // & 0xffffffffL zero-extends h2 into bits 0 to 31. For example, a high word of 1 and
            // h2 = -1 give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 31) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Passes value through a freshly created HashMixer5's mixInt. It then combines that result
     * with state through one of four updates picked from two low bits, and folds h1, h2 and h3
     * into the returned int.
     */
    public int mixInt(int value) {
        HashMixer5 hashMixer5 = new HashMixer5();
        int salted = hashMixer5.mixInt(value);
        int h1 = this.state ^ salted;
        int h2 = (Integer.bitCount(h1) ^ 0x1fea7ad9) - (h1 + 535460569) * 261;
        int cur = this.state;
        int h3 = (0x1fea7ad9 ^ (h1 + cur ^ 535460569 >>> (cur & 0x1f))) + cur;
        // highestOneBit keeps only the top set bit of salted: 0 for 0, and Integer.MIN_VALUE for
        // any negative number. As a result, sel equals h1 & 3 unless salted is 1, 2 or 3.
        int sel = (Integer.highestOneBit(salted) ^ h1) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h3 ^= h1 ^ h2;
                } else {
                    h2 += h3;
                }
            } else {
                h3 += h1 >>> (this.state & 0x1f);
            }
        } else {
            h2 = Integer.rotateLeft(h1, this.state & 0x1f) + (h2 ^ h1);
        }
        // Grouping by precedence: (rotateLeft(h3 - rotateLeft(h1, h1 & 31), 13) - h2) ^ h1.
        return Integer.rotateLeft(h3 - Integer.rotateLeft(h1, h1 & 0x1f), 13) - h2 ^ h1;
    }

    /**
     * Scales each of the first 32 values by a factor drawn from its low raw bits and the running
     * mix: out[i] = values[i] * (k + 1) / (|h2| + 1), with k from 0 to 127. Because the multiplier
     * is 1 to 128 and the divisor is at least 1, zero stays zero, NaN stays NaN, and infinities
     * keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460930;
        int h2 = reverse ^ 0x1fea7c42;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. Sign, exponent and
            // high mantissa bits therefore never reach the mixer; 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            h2 ^= Integer.reverse(bits) ^ h1 ^ ((h2 | bits) ^ h2 & 0x3b);
            mix += Integer.rotateLeft(h1, h1 & 0x1f) - (h2 - h2);
            int sel = h2 + bits & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int t = h2 | mix;
                        h2 ^= t ^ mix & 0x3d8 ^ (h2 & 0x14a ^ t);
                    } else {
                        mix += h1 * h1 + (mix >> (bits & 0x1f));
                    }
                } else {
                    mix -= this.state * h1 - Integer.rotateRight(mix, mix & 0x1f);
                }
            } else {
                mix -= mix * h1 ^ (Integer.bitCount(h2) ^ mix);
            }
            h1 += mix + h1;
            // Runs exactly once, with round = 0, because the decrement makes the condition false
            // at once.
            for (int round = 0; round >= 0; round--) {
                if ((h1 ^ round) < 8) {
                    h1 ^= ((mix | h1) ^ mix & 0x35) + (mix + bits);
                } else {
                    mix ^= mix + h1 + (h1 + round) * 885;
                }
            }
            // Math.abs is applied after widening to double, so h2 = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor. The divisor thus ranges from 1 to 2^31
            // + 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h1, 18) ^ mix ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys under the trimmed key plus a 0 to 1f hex tag, in first-seen order, with null
     * keys treated as empty text and hash 0. The per-key tag depends on h and mix carried over
     * from earlier keys.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = this.state;
        int h = Integer.reverseBytes(mix) ^ 0x1fea7e06;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int doubled = h + h;
            // Arithmetic binds tighter than &, so sel is the low two bits of doubled - hash. Since
            // doubled is even, the key's hash alone sets bit 0 of sel.
            int sel = doubled - hash & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel == 1) {
                    mix = mix + hash - (doubled + hash);
                } else if (sel != 2) {
                    if (sel != 3) {
                        mix = (mix + doubled) * 523 + Integer.rotateRight(doubled, 6);
                    } else {
                        doubled ^= (mix >> (hash & 0x1f)) + Integer.rotateLeft(535461382, 6);
                    }
                } else {
                    mix += (535461382 << (mix & 0x1f)) + (this.state + doubled) * 715;
                }
            } else {
                mix += 0x3fd4fc0c ^ (doubled ^ doubled);
            }
            int t = doubled + (mix - hash);
            int u = mix - (mix + 535461382);
            h = t ^ 535461382 - hash + (t - u);
            for (int round = 1; round >= 0; round--) {
                // Runs twice, for round = 1 and then 0. Each pass folds hash, state and u into h
                // again.
                h = h + ((535461382 + hash) * 221 ^ (this.state + u) * 935) ^ (Integer.reverseBytes(535461382) ^ u);
            }
            mix = 535461382 >>> (u & 0x1f);
            // Trimming happens before the tag is appended, so " a" and "a" differ only through
            // their hashes, which steer the tag.
            String tagged = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(535461382, 8) - h ^ mix) & 0x1f);
            Integer previous = result.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /**
     * Emits one printable character, from ' ' to '_', per input character, for the first 64
     * characters in forward order. The output length therefore equals the number of characters
     * read.
     */
    public String digestChars(String str) {
        int mix = this.state;
        int h = Integer.bitCount(mix) ^ 0x1fea7c0d;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int t = mix - (mix - mix - (h << (mix & 0x1f)));
            h = Integer.lowestOneBit(t) ^ t;
            for (int round = 0; round < 3; round++) {
                t ^= Integer.highestOneBit(t) ^ 0x1fea7c0d;
            }
            mix = t + ((t >>> (this.state & 0x1f)) - (h - 535460877));
            for (int round = 0; round < 2; round++) {
                // 535460877 * mix wraps, so the test follows the sign of the wrapped product
                // rather than the size of mix. When mix is 0 the product is 0 and the first branch
                // is taken.
                if (535460877 * mix <= 535460877) {
                    h ^= h + ch ^ 535460877 * h;
                } else {
                    h -= h ^ 0x1fea7c0d;
                }
            }
            sb.append((char) (((Integer.rotateLeft(535460877, 18) ^ mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a and b with state into one int. They enter through a ^ b ^ state and again through
     * the (a | h1) term, which uses a alone, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535460635;
        int h3 = bitCount ^ 0x1fea7b1b;
        for (int round = 0; round < 3; round++) {
            h2 = h2 ^ Integer.lowestOneBit(h2) ^ state + h3;
            h1 -= h2 * h1 ^ h1 + h1;
        }
        int t = (h3 ^ h2 + h1) - ((a | h1) ^ h1 & 0xae);
        int u = Integer.rotateLeft(h1, state & 0x1f) + h1 * h1;
        for (int round = 0; round < 4; round++) {
            h2 -= h2 ^ h2;
            t += ((u | h2) ^ u & 0x3dd) - (u - state);
        }
        // Subtraction binds tighter than XOR: u ^ (rotateLeft(h2, 8) - t).
        return u ^ Integer.rotateLeft(h2, 8) - t;
    }

    /**
     * Hashes the first 64 characters in order, with seed and state combined in h1. Each character
     * is folded in through four lanes built from the current accumulators, then three rotation
     * rounds. A null or empty string returns a value from seed and state alone.
     */
    public int hashWithSeed(String str, int seed) {
        int h1 = seed ^ this.state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535461212;
        int h3 = bitCount ^ 0x1fea7d5c;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        for (int pos = 0; pos < min; pos++) {
            // A fresh array is allocated per character. All four lanes are filled before h1
            // changes, so each lane reflects the accumulators as they stood when this character
            // began.
            int[] lanes = new int[4];
            char ch = str.charAt(pos);
            lanes[0] = Integer.rotateLeft(h2, ch & 0x1f);
            lanes[1] = h1 + h3;
            lanes[2] = h3 - h3;
            lanes[3] = this.state + h2;
            for (int lane = 0; lane < 4; lane++) {
                h1 = (h1 ^ h2) + (Integer.reverseBytes(lanes[lane]) ^ h3);
            }
            int t = h3 * ch;
            h2 ^= Integer.reverseBytes(h2) ^ t;
            h3 = t - (ch + h2) * 575;
            for (int round = 0; round < 3; round++) {
                int u = h1 + ((h1 | h3) ^ h1 & 0xc);
                h1 = Integer.rotateLeft(h3, u & 0x1f) ^ u + h2;
            }
            int cur = this.state;
            h1 += (cur + h1) * 673 ^ h2 + cur;
        }
        return Integer.rotateLeft(h2, 10) ^ h1 ^ h3;
    }

    /**
     * Returns gcd(|a| + k1, |b| + k2) XOR a mixed int, where k1 and k2 are 1 to 256, taken from
     * the low bytes of h4 and h3. Both operands are therefore at least 1, so the Euclid loop
     * always ends with a positive gcd.
     */
    public long mixedGcd(int a, int b) {
        int h1 = a ^ b ^ state;
        int h2 = Integer.reverse(h1) ^ 0x1fea7a8c;
        int t = h1 ^ (Integer.reverse(535460492) ^ h1);
        int u = t + (t - state);
        int v = 0x1fea7a8c | h2;
        int h3 = (v ^ 0xc) - (v ^ h2 & 0x1a0);
        int h4 = u - (h2 - h3 - (h3 - h2));
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(h3, h4 & 0x1f) <= h4) {
                h3 ^= Integer.rotateLeft(h2, h2 & 0x1f);
            } else {
                h2 = h2 & 0x3ac ^ (h2 | h3);
            }
        }
        // Math.abs runs on the widened long, so a = Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Adding at most 256 then yields at most 2147483904, well within long
        // range.
        long x = Math.abs((long) a) + (h4 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            // Example: starting from x = 13, y = 19, the pairs go (19, 13), (13, 6), (6, 1), (1,
            // 0), leaving x = 1.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 upper bits of the gcd.
        return x ^ (h4 ^ Integer.rotateLeft(h3, 15) ^ h2);
    }

    /**
     * Output i is the XOR of the packed words for elements 0 through i. So out[0] is the first
     * word, and out[i - 1] ^ out[i] gives back word i. Null input yields an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535460749;
        int h2 = bitCount ^ 0x1fea7b8d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = mix - (h1 - h2 + h2 * value);
            int u = t ^ t >>> (t & 0x1f);
            int shift = value & 0x1f;
            h1 -= (h1 >> shift) - (u + value);
            h2 -= h2 << (u & 0x1f);
            // (state + h1) * 79 wraps, so this is a signed 32-bit comparison. It decides whether
            // h1 is rebuilt from the element or u absorbs h1 instead.
            if ((this.state + h1) * 79 < u) {
                int v = h1 + (value + h2 + (h2 + u));
                h1 = v + (v >> shift);
            } else {
                u += u - h1;
            }
            mix = u + ((h2 ^ h1) - ((h1 | u) ^ h1 & 0x390));
            acc ^= (long) (Integer.rotateLeft(h1, 5) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Reads the first 32 elements from last to first and folds each long to 32 bits by XORing its
     * halves. It returns a packed 64-bit digest; null or empty input returns the packed initial
     * accumulators.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461058;
        int h2 = reverseBytes ^ 0x1fea7cc2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // count - 1 - idx walks the capped prefix backwards: for 40 elements, indices 31 down
            // to 0 are read and indices 32 to 39 are ignored.
            long value = values[count - 1 - idx];
            // value >>> 32 brings the high half down, and the cast keeps low ^ high. For example,
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            h1 ^= (h2 | h1) ^ h2 & 0xbe ^ h2 + h2;
            for (int round = 0; round < 4; round++) {
                mix -= (mix | h1) ^ mix & 0x26f;
                h2 += h2 ^ h1;
            }
            int t = h2 ^ mix - mix;
            h2 = t - ((h1 | t) ^ h1 & 0x31e);
            int cur = this.state;
            int sel = (mix ^ cur) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h1 -= (mix ^ cur) + (Integer.highestOneBit(cur) ^ h2);
                    } else {
                        h2 += (h1 | cur) ^ h1 & 0x8d;
                    }
                } else {
                    h2 += Integer.lowestOneBit(folded) ^ h1;
                }
            } else {
                mix -= h1 * mix ^ (cur ^ h1);
            }
            mix = (mix + h2) * 913 - (h1 + h2);
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements into buckets 0 to 10, keyed in the order each bucket is first
     * hit; buckets never hit are absent. Each stored entry is the element XOR that step's h2, not
     * the raw value.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460497;
        int h2 = reverse ^ 0x1fea7a91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int cur = this.state;
            int t = mix - (h1 * cur - h2 * mix);
            int u = t * h1 + (h1 + cur) * 649;
            int v = u ^ (u ^ cur);
            h1 ^= t >>> (h1 & 0x1f);
            mix = v >> (value & 0x1f);
            int w;
            if (mix < v) {
                w = h1 ^ mix;
            } else {
                mix = t;
                w = v - (h1 * value - (v >> (t & 0x1f)));
            }
            h2 = w >> (h1 & 0x1f) ^ w - cur;
            // Clearing the sign bit before % keeps the bucket between 0 and 10. With a negative
            // operand, Java's % would give a negative remainder.
            int bucket = ((Integer.rotateLeft(h1, 7) + h2 ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Same contract as indexOfMixed: returns the last index among the first 32 whose probe equals
     * target, or -1. Target seeds h1 here as well.
     */
    public int findMixedIndex(int[] values, int target) {
        int h1 = this.state ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535460480;
        int h3 = bitCount ^ 0x1fea7a80;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int cur = this.state;
            for (int round = 0; round < 2; round++) {
                h3 -= (h1 + cur) * 989 ^ (h2 ^ h3);
                h1 ^= h3 ^ h3;
            }
            // h1 + value == value holds exactly when h1 is 0, because wrapping addition cancels
            // value on both sides even on overflow.
            if (h1 + value == value) {
                h1 -= (h2 >> (h1 & 0x1f)) + (h2 ^ cur);
                h2 -= Integer.rotateLeft(h3, h3 & 0x1f) + (h3 - this.state);
            } else {
                h3 -= (Integer.highestOneBit(cur) ^ h2) + (h2 - h1);
            }
            int t = h2 + (h1 ^ Integer.reverseBytes(h2));
            h2 = t + (t - this.state);
            h1 = h2 - h2 ^ (h3 + h3) * 781;
            // Subtraction binds tighter than XOR, so the probe is (rotateLeft(h2, 21) - h3) ^ h1.
            if ((Integer.rotateLeft(h2, 21) - h3 ^ h1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like foldLongs, reads the first 32 elements last to first and folds each into an int. It
     * returns a packed long with the mixed word high and h1 as an unsigned low word.
     */
    public long mixLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461153;
        int h2 = reverseBytes ^ 0x1fea7d21;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            h2 ^= this.state ^ h1 ^ h2 - folded;
            for (int round = 2; round >= 0; round--) {
                int shift = folded & 0x1f;
                Integer.rotateLeft(h1, shift);
                Integer.rotateRight(h2, shift);
                h1 = (h2 ^ round) - (this.state + h2);
            }
            int t = h1 - (h2 - folded);
            mix = (t | t) ^ t & 0x6f ^ this.state * t;
            int u = t - ((mix << (t & 0x1f)) + ((t | mix) ^ t & 0x1c1));
            // mix * mix wraps, so a large mix can square to a value at or below itself. For mix =
            // 0 or 1 the test is false, and the else branch disturbs h2 instead.
            if (mix * mix > mix) {
                mix = u - u;
            } else {
                h2 ^= (h2 | mix) ^ h2 & 0x25d ^ Integer.rotateLeft(h2, mix & 0x1f);
            }
            h1 = u + ((h2 | u) ^ h2 & 0x186);
        }
        return (long) (Integer.rotateLeft(h1, 17) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row, row by row and left to right. A null
     * matrix or null row contributes nothing, and each row uses its own capped length, so ragged
     * rows are fine.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535461214;
        int h2 = bitCount ^ 0x1fea7d5e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // The two low bits of h1, rotated by state's low five bits, pick the update.
                    // This choice is made per cell, before the value is mixed into t.
                    int sel = Integer.rotateLeft(h1, this.state & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel == 2) {
                                h1 = mix - value;
                            } else if (sel == 3) {
                                h1 ^= (h1 + mix) * 585 + (mix + value);
                            } else {
                                mix += h2 * value;
                            }
                        } else {
                            mix += h2 + h1 + (h1 - value);
                        }
                    } else {
                        mix ^= Integer.reverseBytes(this.state) ^ h2;
                    }
                    int t = mix ^ h1 >>> (mix & 0x1f);
                    for (int round = 2; round >= 0; round--) {
                        if ((Integer.reverseBytes(t) ^ h1) <= h2) {
                            h1 -= (t ^ h2) + Integer.rotateLeft(h1, this.state & 0x1f);
                        } else {
                            h1 = h1 * h2 + (Integer.highestOneBit(round) ^ t);
                        }
                    }
                    int u = h1 ^ t;
                    mix = t + (u >>> (this.state & 0x1f) ^ ((u | h2) ^ u & 0x2f2));
                    h1 = u - (value + mix) * 391 ^ (Integer.reverse(mix) ^ h2 ^ h2 - mix);
                }
            }
        }
        // Packs as in longSequence: the mixed word fills the high 32 bits and h1 the low 32 bits,
        // zero-extended.
        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Output i is the wrapping sum of the packed words for elements 0 through i, so out[i] - out[i
     * - 1] gives back word i.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535460735;
        int h2 = bitCount ^ 0x1fea7b7f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            h2 = (h2 + mix) * 829 + this.state - (h1 + mix);
            for (int round = 4; round > 0; round--) {
                if ((h2 ^ mix) < round) {
                    h1 = h1 & 0xc5 ^ (this.state | h1);
                } else {
                    h2 += Integer.rotateLeft(h1, round & 0x1f);
                }
            }
            for (int round = 0; round < 2; round++) {
                // Squares h2 twice, raising it to the fourth power modulo 2^32.
                h2 *= h2;
            }
            mix ^= h2 + h2;
            acc += (long) (Integer.rotateLeft(h1, 18) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed tokens under a 0 to 1f hex tag, in first-seen order. h carries each token's
     * hash into the next token's tag.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int mix = this.state;
        Integer.reverse(mix);
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int h = 535460635;
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int doubled = h + h;
            int rotateRight = Integer.rotateRight(h, hash & 0x1f);
            int product = hash * doubled;
            h = rotateRight + product;
            int t = doubled + (this.state * doubled - product);
            for (int round = 0; round < 4; round++) {
                mix -= mix * t;
                t ^= this.state ^ h;
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) + t ^ mix) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Same chunking contract as splitChunks, with a different mixer, a two-bit boundary test and
     * an array result. The chunks concatenate back to the first 64 characters, and null or empty
     * input gives an empty array.
     */
    public String[] splitToArray(String str) {
        int mix = this.state;
        int h = 0x1fea7d16 ^ Integer.reverseBytes(mix);
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int t = (mix + ch) * 235 - (mix + mix);
            mix = t * ch ^ (Integer.reverse(t) ^ t);
            int u = t ^ (mix + ch) * 983;
            // mix * ch wraps, so negative products also take this branch, as does any product up
            // to 29.
            if (mix * ch <= 29) {
                mix += (Integer.lowestOneBit(ch) ^ u) + (h + mix) * 213;
                h += (h | u) ^ h & 0x2a5;
            } else {
                u ^= Integer.rotateRight(u, u & 0x1f);
            }
            for (int round = 2; round >= 0; round--) {
                h = h - (u >> (mix & 0x1f) ^ (u + u) * 795) - (mix + round ^ ((mix | mix) ^ mix & 0x2e7));
            }
            int v = (u ^ Integer.highestOneBit(h)) + h * h;
            sb.append(ch);
            // Closes the chunk only when both low bits of the mixed value are zero.
            if (((Integer.rotateLeft(v, 11) + h ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reads the first 64 characters from last to first, so the chunks concatenate to that prefix
     * reversed: for "abc" they join to "cba". Chunks are never empty, and null input gives an
     * empty list.
     */
    public List<String> splitOnMask(String str) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535460965;
        int h2 = bitCount ^ 0x1fea7c65;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(min - 1 - pos);
            int t = h2 - ((mix | h1) ^ mix & 0x3b6);
            int cur = this.state;
            h1 = h1 - (h1 - t) + mix;
            h2 = t ^ t + cur + h1;
            int shift = mix & 0x1f;
            // Both tests are signed: the right shift keeps the sign, so any negative mix satisfies
            // the first one.
            if (mix >> shift <= 10) {
                h1 = ((mix | mix) ^ mix & 0xb4) - ((cur | h2) ^ h2 & 0x16d);
            }
            if (mix << shift != 30) {
                mix ^= (h1 + ch) * 127;
                h2 ^= Integer.reverse(mix) ^ mix;
            } else {
                mix += (mix + mix) * 489 + ((mix | mix) ^ mix & 0x29d);
            }
            sb.append(ch);
            // The mask 5 tests bits 0 and 2. A chunk ends only when both are clear.
            if (((Integer.rotateLeft(h1, 21) ^ mix ^ h2) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Chunks the first 64 characters in forward order, and the chunks concatenate back to that
     * prefix. A boundary follows a character when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitChunksAlt(String str) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461376;
        int h2 = reverseBytes ^ 0x1fea7e00;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            // Three rounds fold the same character into mix, each round using the mix from the
            // previous one.
            for (int round = 0; round < 3; round++) {
                int t = mix - (mix - ch ^ ((h2 | ch) ^ h2 & 0x23f));
                mix = t - (h1 + t) * 989;
            }
            int u = h1 - ((h2 ^ h1) + ((mix | h1) ^ mix & 0x1c7));
            h1 = u - (h2 >> (u & 0x1f));
            int v = mix - (h2 - h2 - (h2 + h1) * 357);
            mix = v ^ (h2 - h1 ^ h1 - v);
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 16) + h2 ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Returns gcd(|a| + k1, |b| + k2) XOR a mixed int, with k1 and k2 from 1 to 256 taken from the
     * low bytes of fold and u. As in mixedGcd, widening before Math.abs keeps Integer.MIN_VALUE
     * positive.
     */
    public long gcdLong(int a, int b) {
        int h1 = a ^ b ^ state;
        int reverse = Integer.reverse(h1);
        int h2 = 535460687;
        int h3 = reverse ^ 0x1fea7b4f;
        // h3 * a wraps. sel 2 and 3 share the final branch, so only three distinct updates exist.
        int sel = h3 * a & 3;
        if (sel != 0) {
            if (sel == 1) {
                h1 -= Integer.rotateLeft(h1, state & 0x1f);
            } else {
                int t = (h3 | a) ^ h3 & 0x1e6;
                h2 = 0x1fea7b4f ^ t;
            }
        } else {
            int t = (Integer.highestOneBit(535460687) ^ h3) + (0x1fea7b4f ^ h1);
            h2 = 0x1fea7b4f ^ t;
        }
        int u = h2 - ((h2 << (a & 0x1f)) + ((h3 | h2) ^ h3 & 0x335));
        int v = h1 ^ (h1 + u) * 415 - Integer.rotateLeft(u, h1 & 0x1f);
        int w = h3 + (v >>> (h3 & 0x1f));
        int fold = v ^ Integer.rotateLeft(w, w & 0x1f) - u * w;
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The XOR operand is an int sign-extended to long, so a negative fold flips the gcd's
        // upper 32 bits.
        return x ^ (fold ^ Integer.rotateLeft(u, 18) ^ w);
    }

    /**
     * Reads the first 64 characters from last to first and chunks them, so the chunks join to the
     * reversed prefix. A boundary follows a character whenever bit 2 of the mixed value is clear.
     */
    public List<String> splitByParity(String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535461298;
        int h2 = reverse ^ 0x1fea7db2;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(min - 1 - pos);
            int t = h2 - (Integer.reverse(ch) ^ mix);
            int u = h1 ^ (h1 + ch) * 615 - (mix + ch) ^ Integer.rotateRight(t, mix & 0x1f);
            int v;
            // Equality compares the char, widened to int, with bitCount(state) ^ t. The else
            // branch therefore runs only on an exact match.
            if ((Integer.bitCount(this.state) ^ t) != ch) {
                v = t ^ t - u;
                u = v + ch;
            } else {
                v = u >> (this.state & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                v += u * v + (v - mix);
            }
            h1 = u - (v & 0x237 ^ (this.state | v));
            h2 = Integer.bitCount(h1) ^ mix;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 14) ^ mix ^ h2) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Returns 12 counters. Each of the first 64 characters adds 1 to 4, from h2's low two bits, to
     * one bucket, so for n characters read the sum of all buckets lies between n and 4n. Null or
     * empty input gives all zeros.
     */
    public int[] bucketCounts(String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535461400;
        int h2 = reverse ^ 0x1fea7e18;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int t = h1 + (this.state + mix - mix * ch);
            int sel = (Integer.reverseBytes(h2) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= h2 - t;
                    } else {
                        h2 ^= Integer.rotateRight(mix, mix & 0x1f) - (this.state + h2) * 361;
                    }
                } else {
                    mix -= h2 * ch;
                }
            } else {
                t = (t + this.state) * 521 + mix * t;
            }
            mix += t + h2;
            h1 = (h2 ^ h2) - (mix + h2) * 555 + ((ch | h2) ^ h2 & 0x37f);
            // Clearing the sign bit keeps the index in 0 to 11 before the array access. The
            // increment is taken from h2 as updated for this character.
            buckets[((Integer.rotateLeft(h1, 5) ^ mix ^ h2) & 0x7fffffff) % 12] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits min(length, 64) characters, each between ' ' and '_'. It steps once per character of
     * the capped prefix, counting from the end.
     */
    public String digestMixed(String str) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461144;
        int h2 = reverseBytes ^ 0x1fea7d18;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            str.charAt(min - 1 - pos);
            int t = h1 + (h1 + mix) * 601 - (mix >>> (this.state & 0x1f));
            for (int round = 2; round > 0; round--) {
                // ?: binds looser than both + and !=, so the test is (mix + round) != 23. The
                // shift or product is then XORed into h2.
                h2 ^= mix + round != 23 ? t >> (this.state & 0x1f) : (t + mix) * 247;
            }
            h1 = t + (Integer.rotateRight(t, this.state & 0x1f) ^ ((this.state | t) ^ t & 0xad));
            sb.append((char) (((Integer.rotateLeft(h1, 5) ^ mix ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters from last to first, with seed and state in h1. Each character
     * picks one of four rebuilds of h3 from wrapping products, and h1 and h2 then carry it
     * forward.
     */
    public int hashInt(String str, int seed) {
        int h1 = seed ^ state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535460567;
        int h3 = bitCount ^ 0x1fea7ad7;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(min - 1 - pos);
            int t = h3 ^ h2 + ch + (h2 ^ h2);
            int u = t ^ (t + ch) * 251;
            int v = h2 + u;
            int w = h1 ^ Integer.reverseBytes(h2) ^ v * 239;
            int sel = (w + u) * 343 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h3 = u - v * 313;
                    } else {
                        int shifted = sel != 3 ? u << (ch & 0x1f) : h2 - w;
                        h3 = u ^ shifted;
                    }
                } else {
                    h3 = u ^ (Integer.bitCount(u) ^ h2);
                }
            } else {
                h3 = u + (h2 - ch - (w ^ ch));
            }
            int rotated = h2 ^ Integer.rotateLeft(h3, h2 & 0x1f);
            h1 = w * ch;
            h2 = rotated - (state + h3 - (h3 + h1) * 621);
        }
        // Grouping: (rotateLeft(h2, 3) - h3) ^ h1.
        return Integer.rotateLeft(h2, 3) - h3 ^ h1;
    }

    /**
     * Mixes value with state in a single pass without loops. The rarely equal test (h4 + h1) * 873
     * == 31 chooses whether h2 or h4 is rewritten.
     */
    public int mixOnce(int value) {
        int h1 = state ^ value;
        int bitCount = Integer.bitCount(h1);
        int h2 = 535460893;
        int h3 = bitCount ^ 0x1fea7c1d;
        int h4 = h3 ^ Integer.rotateRight(h3, h3 & 0x1f);
        if ((h4 + h1) * 873 == 31) {
            h2 -= h1 ^ h2 ^ Integer.rotateRight(h1, h4 & 0x1f);
        } else {
            h4 = h1 * h1 - (h2 + h1) * 265;
        }
        int shift = h2 & 0x1f;
        // Grouping: rotateLeft(h2, value & 31) ^ h1 ^ (rotateLeft(h2, 28) - (h4 ^ ((h1 << shift) -
        // (h2 >>> shift)))).
        return Integer.rotateLeft(h2, value & 0x1f) ^ h1 ^ Integer.rotateLeft(h2, 28) - (h4 ^ (h1 << shift) - (h2 >>> shift));
    }

    /**
     * Same output formula as scaleDoubles, values[i] * (k + 1) / (|h2| + 1) with k from 0 to 127,
     * but k and h2 come from a different mixer driven by the low 32 raw bits of each value.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535460737;
        int h2 = reverseBytes ^ 0x1fea7b81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            h1 -= (this.state | h2) ^ h2 & 0x3b1;
            h2 -= (h1 >>> (mix & 0x1f)) + (Integer.highestOneBit(h2) ^ h2);
            for (int round = 1; round >= 0; round--) {
                h1 = mix + h1 ^ ((mix | h1) ^ h1 & 0x253);
                mix = h2 * round - ((h2 | h2) ^ h2 & 0x3ad);
            }
            int t = mix ^ (h1 + h1) * 955;
            int shift = bits & 0x1f;
            int u = t ^ t >>> shift;
            int cur = this.state;
            for (int round = 4; round > 0; round--) {
                // Signed arithmetic shift of h1 by state's low five bits is compared with u. Each
                // of the four rounds re-tests after h1 changes.
                if (h1 >> (cur & 0x1f) == u) {
                    h1 -= (h1 + bits) * 11;
                } else {
                    h1 += (h1 | cur) ^ h1 & 0x91 ^ h2 >> (round & 0x1f);
                }
            }
            mix = u ^ (u >> shift) - (cur + h1);
            out[idx] = values[idx] * (((Integer.rotateLeft(h1, 29) + h2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character between ' ' and '_' per character of the first 64, in forward order.
     */
    public String digestTextAlt(String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535461354;
        int h2 = reverse ^ 0x1fea7dea;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int t = h1 + ((Integer.reverseBytes(h1) ^ mix) - ((h1 | ch) ^ h1 & 0x26e));
            h2 -= (h2 >> (h2 & 0x1f)) - (t - ((mix + h2) * 283 ^ (t ^ mix)) + mix) * 739;
            // Each round overwrites both h1 and mix, and h2 does not change inside the loop. After
            // rounds 3, 2 and 1, h1 is (h2 >>> 2) << (ch & 31) and mix is h2 >>> 1.
            for (int round = 3; round > 0; round--) {
                h1 = mix << (ch & 0x1f);
                mix = h2 >>> (round & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(h1, 15) + h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same key scheme as prefixMapKeys, prefix plus key text plus a 1 to 8 digit hex tag, with
     * null keys and values shown as "null". It uses a different mixer, carried across entries in
     * iteration order.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String str) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535460492;
        int h2 = reverseBytes ^ 0x1fea7a8c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (str == null) {
            str = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // lowestOneBit(h2) ^ h2 clears the lowest set bit of h2 before the two low bits are
            // taken.
            int sel = (Integer.lowestOneBit(h2) ^ h2) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix ^= Integer.reverseBytes(mix) ^ h1;
                } else if (sel != 2) {
                    mix = Integer.rotateRight(mix, h1 & 0x1f) + h2 * h1;
                } else {
                    h1 ^= Integer.rotateLeft(h2, h2 & 0x1f) + (mix >> (mix & 0x1f));
                }
            } else {
                h1 ^= mix ^ mix;
            }
            int t = h2 ^ hashCode;
            int u = h1 - (mix + hashCode + (Integer.reverseBytes(hashCode) ^ h1));
            h2 = t - ((Integer.highestOneBit(mix) ^ t) - (this.state + t)) - ((u | hashCode) ^ u & 0x149);
            for (int round = 0; round < 4; round++) {
                // The comparison is signed and uses the wrapped reverseBytes(round) ^ mix, so a
                // negative mix takes the else branch in every round.
                if ((Integer.reverseBytes(round) ^ mix) >= round) {
                    mix -= (mix + h2) * 123;
                } else {
                    h2 ^= this.state + h2;
                }
            }
            h1 = u + ((u ^ hashCode) + (hashCode + u) * 425);
            result.put(str + key + Integer.toHexString(Integer.rotateLeft(h1, 29) - h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Output i is the negated wrapping sum of the packed words for elements 0 through i, so out[i
     * - 1] - out[i] gives back word i.
     */
    public long[] runningDifferences(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460993;
        int h2 = reverse ^ 0x1fea7c81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = mix + ((mix >> (value & 0x1f)) - (mix - h2));
            for (int round = 0; round < 3; round++) {
                t -= (h2 + h2) * 179;
            }
            int u = t - (h1 * h2 + (h2 ^ t));
            h1 ^= h2 * value ^ (u + h2) * 163;
            h2 += Integer.reverseBytes(value) ^ h2;
            mix = u ^ (h2 + u) * 905 - u * h1;
            int cur = this.state;
            // mix + cur wraps. When the sum is non-negative, h1 is rebuilt from it; otherwise h2
            // absorbs a shifted mix.
            if (mix + cur >= 0) {
                h1 = (cur + mix) * 241;
            } else {
                h2 ^= mix >>> (h2 & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(h1, 2) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed tokens under a 0 to 1f hex tag, in first-seen order. Null tokens count as
     * empty text with hash 0.
     */
    public Map<String, Integer> countSuffixed(String[] tokens) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461183;
        int h2 = reverseBytes ^ 0x1fea7d3f;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            mix -= h2 + h2;
            int shift = hash & 0x1f;
            h2 = Integer.rotateLeft(h1, shift) + (h2 & 0x16a ^ (h2 | h2));
            // >>> makes the shifted value non-negative, so the test holds only when the shifted h2
            // is exactly 26.
            if (h2 >>> (h1 & 0x1f) == 26) {
                mix += (mix << shift) + (mix >>> (h2 & 0x1f));
                h2 -= Integer.reverse(hash) ^ mix;
            } else {
                h1 ^= (hash + mix) * 317;
            }
            int t = h1 + h1 * h1;
            h1 = t - (t - t);
            for (int round = 2; round > 0; round--) {
                h2 = h2 + ((h1 | h1) ^ h1 & 0x1bd) - ((Integer.bitCount(this.state) ^ mix) + Integer.rotateRight(mix, round & 0x1f));
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 23) + h2 ^ mix) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. h1 and h2 carry between elements, and t is
     * rebuilt from h1 and the element at each step.
     */
    public int[] mixArrayShift(int[] data) {
        int bitCount = Integer.bitCount(state);
        int h1 = 535461083;
        int h2 = bitCount ^ 0x1fea7cdb;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            // The product wraps, so the test follows the sign and size of the wrapped value, not
            // of h1.
            if ((h1 + h1) * 305 > 30) {
                h2 -= (state | h2) ^ h2 & 0x212;
            }
            int t = h1 - value;
            h1 = ((t | value) ^ t & 0x364) - (h2 ^ t);
            for (int round = 0; round < 4; round++) {
                h1 += (h1 + value) * 495;
                t -= (h2 + t) * 961;
            }
            h2 = (h2 ^ Integer.rotateLeft(h1, h1 & 0x1f)) - h1;
            out[idx] = Integer.rotateLeft(h1, 16) + h2 ^ t;
        }
        return out;
    }

    /**
     * Mixes the first 32 values into ints and sorts those mixed ints, not the inputs, in ascending
     * order, or largest first when descending is true. Null input gives an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461024;
        int h2 = reverseBytes ^ 0x1fea7ca0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                h2 -= Integer.bitCount(this.state) ^ h2 ^ h1 - mix;
                mix -= (h2 | mix) ^ h2 & 0x9f ^ mix + round;
            }
            int t = mix + value + (h2 << (h2 & 0x1f));
            h1 -= Integer.bitCount(h2 + ((h2 + h2) * 613 ^ (h1 + h2) * 613)) ^ h1;
            h2 = (h1 + h1) * 709;
            mix = t - ((value ^ t) - (t ^ h2));
            out[idx] = Integer.rotateLeft(h1, 19) - h2 ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            // Strict comparisons stop at equal elements, so this insertion sort is stable and only
            // shifts entries that are strictly larger (or, when descending, strictly smaller) one
            // slot to the right.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            // Writes the held element into the gap left by the shifts. When nothing was shifted,
            // this is its own slot.
            out[prev + 1] = current;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints and orders them with selection sort, ascending or largest first
     * when descending is true.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int mix = this.state;
        int h = Integer.bitCount(mix) ^ 0x1fea7ae5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= h - h ^ this.state + mix;
            Integer.lowestOneBit(535460581);
            Integer.bitCount(this.state);
            Integer.rotateLeft(535460581, this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                h = 2072873725;
            }
            h = Integer.rotateRight(h, this.state & 0x1f) + (535460581 >>> (this.state & 0x1f));
            out[idx] = Integer.rotateLeft(535460581, 19) - h ^ mix;
        }
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // Strict comparison keeps the first of several equal values as best. The swap
                // still runs when best equals pos, which leaves the array unchanged.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same key scheme as prefixMapKeys, prefix plus key text plus a 1 to 8 digit hex tag, with
     * string-converted values and first-position overwrite on equal keys. Here the tag comes from
     * a rotation-based mixer.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> map, String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460524;
        int h2 = reverse ^ 0x1fea7aac;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (str == null) {
            str = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = (mix + mix) * 975;
            int u = t + (h2 + h1 - h1 * t);
            int v;
            // (u ^ h2) != u holds exactly when h2 is nonzero. A zero h2 takes the else branch and
            // derives v from h1 and the hash.
            if ((u ^ h2) != u) {
                h2 -= Integer.rotateRight(u, h2 & 0x1f);
                v = (u ^ hashCode) - (h2 + h1);
            } else {
                v = h1 * hashCode;
            }
            h2 += (Integer.reverseBytes(v) ^ h2) + (v + h2);
            for (int round = 1; round >= 0; round--) {
                if (((h2 | h2) ^ h2 & 0x3bc) >= h2) {
                    h2 = (h2 + h2) * 937 + (h1 << (hashCode & 0x1f));
                } else {
                    h2 -= ((v | round) ^ v & 0x299) - (h2 + v) * 17;
                }
            }
            mix = (this.state | h2) ^ h2 & 0x1aa;
            h1 -= Integer.rotateLeft(mix, h2 & 0x1f);
            result.put(str + key + Integer.toHexString(Integer.rotateLeft(h1, 4) + h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one mixed byte for each of the first 32 bytes, or an empty array for null. The salt
     * parameter, not the field, is combined with state to seed h1.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h1 = salt ^ state;
        int reverse = Integer.reverse(h1);
        int h2 = 535461380;
        int h3 = reverse ^ 0x1fea7e04;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] lanes = new int[3];
            // Java bytes are signed, so 0xFF is read as -1 and sign-extends wherever it meets int
            // arithmetic below.
            byte value = data[idx];
            int t = h1 ^ (h2 - state ^ (h3 + h2) * 33);
            h3 -= (t + h3) * 37 - (h3 - value);
            lanes[0] = Integer.reverse(value) ^ t;
            lanes[1] = h3 + value;
            lanes[2] = Integer.bitCount(h3) ^ t;
            for (int lane = 0; lane < 3; lane++) {
                h2 ^= lanes[lane] + h2;
            }
            h1 = t + (h2 - value - (h2 + h3) * 725);
            // The cast keeps only the low 8 bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[idx] = (byte) (Integer.rotateLeft(h2, 5) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Counts trimmed tokens under a 0 to 1f hex tag, in first-seen order. Three state-dependent
     * rounds and three lanes update h2 for each token before the tag is taken.
     */
    public Map<String, Integer> countMixedTokens(String[] tokens) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461213;
        int h2 = reverseBytes ^ 0x1fea7d5d;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(mix) ^ h2) >= 21) {
                    mix += h2;
                } else {
                    h2 += mix >>> (this.state & 0x1f);
                }
            }
            int[] lanes = new int[3];
            int t = h2 - (Integer.lowestOneBit(hash) ^ h1);
            h2 = (h1 ^ h1) - (t << (t & 0x1f));
            lanes[0] = (h1 | h1) ^ h1 & 0xa2;
            lanes[1] = this.state ^ h1;
            lanes[2] = h1 + h2;
            for (int lane = 0; lane < 3; lane++) {
                int laneValue = lanes[lane];
                h2 += ((h2 | laneValue) ^ h2 & 0x27d) - (laneValue + h1);
            }
            Integer.rotateRight(mix, h1 & 0x1f);
            mix = h1 * hash;
            h1 += Integer.rotateLeft(h1, hash & 0x1f) ^ h2 << (h2 & 0x1f);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 23) ^ mix ^ h2) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Returns gcd(|a| + k1, |b| + k2) XOR a mixed int. k1 is 1 to 256 from the low byte of t, and
     * k2 is 1 to 256 from the low byte of h1 >> (state & 31). The widened Math.abs and the
     * positive offsets keep Euclid's loop finite.
     */
    public long mixedLongPair(int a, int b) {
        int h1 = a ^ b ^ this.state;
        Integer.bitCount(h1);
        for (int round = 0; round < 3; round++) {
            Integer.reverse(this.state);
        }
        int cur = this.state;
        int sum = h1 + cur;
        int shifted = h1 >> (cur & 0x1f);
        int t = h1 + (cur ^ h1);
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // Grouping: x ^ (t ^ (rotateLeft(shifted, 9) - sum)), with the int sign-extended to long
        // before the XOR.
        return x ^ (t ^ Integer.rotateLeft(shifted, 9) - sum);
    }

    /**
     * Groups the first 32 elements, read from last to first, into buckets 0 to 12 in first-hit
     * order. Each entry stores the element XOR that step's h2.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] data) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535460877;
        int h2 = bitCount ^ 0x1fea7c0d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = data[count - 1 - idx];
            for (int round = 0; round < 4; round++) {
                h2 ^= h1 * h2 ^ ((h2 | mix) ^ h2 & 0xd8);
            }
            int t = h1 - (h1 + h2);
            int u = t - (((h2 | value) ^ h2 & 0x9c) - (t ^ mix)) - ((h2 | mix) ^ h2 & 0x2ce);
            h1 = u ^ u >>> (u & 0x1f);
            // Clearing the sign bit keeps the remainder between 0 and 12 before it is used as a
            // map key.
            int bucket = ((Integer.rotateLeft(h1, 30) ^ mix ^ h2) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters in forward order, and the chunks concatenate back to that
     * prefix. A chunk closes after a character when bit 2 of the mixed value is clear.
     */
    public List<String> splitByMask(String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460998;
        int h2 = reverse ^ 0x1fea7c86;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(pos);
            int t;
            // The square wraps. The first branch runs only when it equals h2 exactly; otherwise t
            // mixes in the character.
            if (mix * mix == h2) {
                t = mix + (mix ^ mix);
                h1 -= (h2 ^ t) - (Integer.highestOneBit(h1) ^ h2);
            } else {
                t = mix - ((Integer.lowestOneBit(mix) ^ h2) + (mix + ch) * 525);
            }
            int rotateRight = Integer.rotateRight(h1, h1 & 0x1f);
            int cur = this.state;
            h1 -= rotateRight - (h2 + cur) * 649;
            int u = t ^ (t ^ t) + (t + cur);
            h2 ^= (h2 | ch) ^ h2 & 0x36b ^ h1 * h2;
            if ((u + h1) * 125 > 0) {
                h2 = u >> (cur & 0x1f) ^ h1 * h2 ^ h2;
            }
            mix = (h2 >>> (h1 & 0x1f)) + (h2 + ch) * 131;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 30) + h2 ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Mixes value and state into an int through a fixed sequence of loops with no input-dependent
     * branching.
     */
    public int mixIntAlt(int value) {
        int h1 = state ^ value;
        Integer.reverseBytes(h1);
        int rotateLeft = Integer.rotateLeft(h1 >>> (value & 0x1f), 25);
        int h2;
        int h3;
        int round = 2;
        // The do-while body runs twice, for round 2 and then 1, so rotateLeft is multiplied by
        // value and mixed twice before h3 is fixed.
        do {
            h2 = 535461241;
            rotateLeft = rotateLeft * value ^ 535461241 - value;
            h3 = (rotateLeft << (state & 0x1f)) + (Integer.highestOneBit(535461241) ^ rotateLeft);
        } while (--round > 0);
        // In the last step, step = 0 zeroes the h3 * step term, so h3 leaves the loop equal to h2
        // ^ 0, that is h2.
        for (int step = 3; step >= 0; step--) {
            h2 += rotateLeft * rotateLeft;
            h3 = h3 * step + (h2 ^ step);
        }
        int t = rotateLeft - (Integer.lowestOneBit(state) ^ h3 ^ (Integer.reverseBytes(h2) ^ h3));
        return Integer.rotateLeft(h2, 7) - h3 ^ t;
    }

    /**
     * Emits one character between ' ' and '_' per character of the first 64, read from last to
     * first. Each character selects one of four updates through sel.
     */
    public String digestReversed(String str) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 535461047;
        int h2 = bitCount ^ 0x1fea7cb7;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = str.charAt(min - 1 - pos);
            int cur = this.state;
            h1 ^= ((h1 | cur) ^ h1 & 0x35) - (mix ^ cur);
            int t;
            if (h1 >> (cur & 0x1f) != 29) {
                t = h2 + (h1 >>> (cur & 0x1f) ^ h2 - mix);
                h1 ^= h1 + cur + (t - mix);
            } else {
                t = h2 + (h2 - h2 + (mix ^ ch));
            }
            h2 = t - (h1 - cur - (Integer.lowestOneBit(t) ^ t));
            int sel = (Integer.lowestOneBit(h2) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= (h2 | ch) ^ h2 & 0x2ad;
                        } else {
                            h2 = ((mix | mix) ^ mix & 0x3d) - (Integer.lowestOneBit(h2) ^ h1);
                        }
                    } else {
                        h1 += h2 + h1 - Integer.rotateRight(h1, h2 & 0x1f);
                    }
                } else {
                    h1 = (h2 << (this.state & 0x1f)) - (Integer.reverseBytes(h1) ^ mix);
                }
            } else {
                mix += this.state + h2;
            }
            // Every character ends with this update. mix then carries the character into the next
            // step whichever branch ran.
            mix -= h2 - ch;
            sb.append((char) (((Integer.rotateLeft(h1, 25) ^ mix ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes value with state in a straight line. Two selectors decide which of h3 and h4 are
     * rebuilt and how t is formed.
     */
    public int mixIntShifted(int value) {
        int h1 = state ^ value;
        int h2 = Integer.reverse(h1) ^ 0x1fea7d0a;
        int shift = value & 0x1f;
        // The literal is positive, so >> acts as a plain right shift here by value's low five
        // bits.
        int h3 = 535461130 >> shift;
        int sum = h2 + h3;
        int h4 = h1 - sum * 133;
        int sel = (h2 ^ h3) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h3 = Integer.rotateLeft(h2, h3 & 0x1f) + sum * 859;
            } else {
                h4 = h3 >> shift;
            }
        } else {
            h4 += (h2 >>> (h3 & 0x1f)) + Integer.rotateRight(h3, h2 & 0x1f);
        }
        int t;
        // h4 * h2 wraps. The comparison uses the wrapped signed product.
        if (h4 * h2 >= 31) {
            t = (state + h3) * 913;
        } else {
            t = h2 - ((h3 << (h2 & 0x1f)) + (h2 + h3));
        }
        return Integer.rotateLeft(h3 - (t - value), 21) ^ h4 ^ t;
    }

    /**
     * Same output formula as scaleDoubles, values[i] * (k + 1) / (|h| + 1) with k from 0 to 127,
     * but it drives a single accumulator h and mix. The raw bits enter only through the sel == 0
     * and sel == 3 updates.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int mix = this.state;
        int h = 0x1fea7de4 ^ Integer.reverseBytes(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = Integer.reverseBytes(mix) ^ mix;
            for (int round = 0; round < 4; round++) {
                // Signed compare: any negative rotated mix is below every round from 0 to 3 and
                // takes the first branch.
                if (Integer.rotateLeft(mix, this.state & 0x1f) < round) {
                    h ^= Integer.rotateRight(t, mix & 0x1f) ^ (mix + h) * 757;
                } else {
                    mix = Integer.rotateRight(mix, t & 0x1f);
                }
            }
            int cur = this.state;
            int u = (h ^ h) - (t & 0x6f ^ (t | cur));
            h = (mix ^ u) - ((u | cur) ^ u & 0xca);
            int sel = Integer.rotateRight(mix, cur & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u = Integer.reverseBytes(bits) ^ h ^ this.state * h;
                    } else {
                        h -= this.state;
                    }
                } else {
                    h = u + u ^ h;
                }
            } else {
                u >>>= bits & 0x1f;
            }
            // Math.abs after the cast to double keeps the divisor positive even for h =
            // Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(u, 22) - h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns each, skipping null rows and a null matrix. It
     * returns the mixed word in the high 32 bits and h1 in the low 32 bits.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 535461066;
        int h2 = reverseBytes ^ 0x1fea7cca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Within a row, columns run from cols - 1 down to 0, so in a row 20 wide,
                    // indices 15 down to 0 are read and 16 to 19 are ignored.
                    int value = matrix[row][cols - 1 - col];
                    int t = (h2 >> (h1 & 0x1f)) - (mix + h1) * 387 ^ h2;
                    int shift;
                    int u;
                    int round = 3;
                    // The body runs three times (round 3, 2, 1), rotating h1 and mixing in the
                    // product with the cell value on each pass.
                    do {
                        int product = h1 * value;
                        shift = value & 0x1f;
                        h1 = Integer.rotateRight(h1, shift) ^ product;
                        u = (Integer.highestOneBit(t) ^ t) - (this.state ^ t);
                    } while (--round > 0);
                    h2 = Integer.rotateRight(t, u & 0x1f) ^ u >>> shift;
                    mix = h1 + h2 + (h1 >>> shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 2) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same key scheme as prefixMapKeys, prefix plus key text plus a 1 to 8 digit hex tag, with
     * values as text. Its mixer carries h1, h2 and mix from entry to entry.
     */
    public Map<String, String> prefixMapKeysBitwise(Map<String, String> map, String str) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int h1 = 535460444;
        int h2 = reverse ^ 0x1fea7a5c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (str == null) {
            str = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 3; round > 0; round--) {
                // The comparison is signed, so any negative rotation of h1 takes the first branch
                // and mixes the key hash into h2.
                if (Integer.rotateRight(h1, round & 0x1f) <= 5) {
                    h2 ^= (h1 + hashCode) * 227 - Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    h1 ^= Integer.rotateRight(h1, h1 & 0x1f) ^ h2 - h2;
                }
            }
            int t = h1 + ((mix | h2) ^ mix & 0x335);
            h2 += (t >> (mix & 0x1f)) - (Integer.bitCount(t) ^ mix);
            for (int round = 0; round < 4; round++) {
                mix += t ^ hashCode ^ (mix ^ mix);
                h2 += (Integer.reverse(this.state) ^ t) + (h2 ^ t);
            }
            int u = t - ((mix ^ h2) - Integer.rotateRight(mix, h2 & 0x1f));
            mix -= mix ^ u;
            h1 = u + (h2 >>> (mix & 0x1f) ^ (u ^ h2));
            result.put(str + key + Integer.toHexString(Integer.rotateLeft(h1, 7) + h2 ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks up to 16 rows of up to 16 columns, skipping null rows and a null matrix. Each cell
     * updates mix and h, which form the high word of the packed result.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = this.state;
        int h = Integer.bitCount(mix) ^ 0x1fea7e38;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int t = h - (matrix[row][col] + h);
                    for (int round = 4; round > 0; round--) {
                        // Signed compare of bitCount(t) ^ t with a positive literal; any negative
                        // t takes the first branch.
                        if ((Integer.bitCount(t) ^ t) < 535461432) {
                            t -= mix * t ^ (Integer.bitCount(t) ^ t);
                        } else {
                            t ^= 535461432 >>> (round & 0x1f);
                        }
                    }
                    int shift = mix & 0x1f;
                    for (int round = 0; round < 3; round++) {
                        Integer.rotateRight(535461432, shift);
                    }
                    int cur = this.state;
                    int u = 535461432 - cur;
                    mix ^= (535461432 >> (u & 0x1f)) - (mix - 535461432);
                    int v = u + cur - (mix >> (cur & 0x1f));
                    h = (Integer.lowestOneBit(v) ^ 0x1fea7e38) + (this.state + mix) * 855 ^ v;
                }
            }
        }
        return (long) (Integer.rotateLeft(535461432, 28) + h ^ mix) << 32 ^ 535461432 & 0xffffffffL;
    }
}
