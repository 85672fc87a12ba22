/*
 * Deterministic, seeded mixing over ints, longs, strings, byte and int arrays, doubles, small
 * matrices and string maps. Each public method starts from the mutable field seed and a fixed
 * per-method constant, walks a bounded slice of its input (64 chars, 32 elements, 64 emitted
 * values, or 16 by 16 cells), and threads a few int registers through per-element rounds before
 * folding them into its result. The only state the methods share is seed and key; none of them
 * writes either, so any call depends only on its arguments and the seed in effect when it runs,
 * and calls need no particular order. Null strings act as empty, and null arrays or maps give
 * empty results.
 */
package app.hash25;

import hashing13.Hasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing routines over strings, numbers, arrays and maps.
 * Every routine caps the length of its input before mixing.
 */
public final class Scrambler {

    /**
     * Value copied into key by the no-argument constructor.
     */
    private static final long BASE = 784131028L;

    /**
     * Public and mutable: every method re-reads it on each call, so changing it between calls
     * changes all later outputs, and a call running while another thread changes it may see either
     * value.
     */
    public int seed = 337230;

    /**
     * Fixed at construction; none of the methods in this class reads it.
     */
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer, so two fresh instances give
     * identical results for identical arguments.
     */
    public Scrambler() {
        this.key = BASE;
    }

    /**
     * Splits at most the first 64 characters into pieces while walking them from last to first, so
     * each piece holds its characters in reverse order, and joining the pieces gives the reversed
     * prefix. For "abc" the loop visits c, b, a; if no boundary fires the result is the single
     * piece "cba". A null or empty text gives an empty list, and no piece is ever empty.
     */
    public List<String> tokenize(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131844;
        int h1 = reverse ^ 0x2ebce704;
        if (text == null) {
            text = "";
        }
        // The cap applies before reversal: for a 100-character text, charAt reads indexes 63 down
        // to 0, so characters past index 63 never contribute.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // Only the low five bits of the character choose the shift, so characters that differ
            // only above bit 4 shift h0 by the same amount and differ only through their effect on
            // the later steps.
            int h3 = state + (h0 << (ch & 0x1f) ^ ((h1 | h0) ^ h1 & 0x33d));
            state = h3 - (Integer.bitCount(h3) ^ h3 ^ (this.seed ^ h3));
            // The loop checks rounds only after computing next, so starting from 1 it runs its
            // body exactly once: rounds 1 passes, becomes 0, and the next check breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                h1 += state - base;
                h0 -= (base | h0) ^ h0 & 0x69;
                rounds = next;
            }
            // h1 becomes h0 plus twice its old value, wrapping on overflow like every other int
            // step here.
            h1 += h0 + h1;
            h0 = ((h0 | state) ^ state & 0x140) + Integer.rotateLeft(state, this.seed & 0x1f);
            cur = cur.append(ch);
            // A boundary falls after the current character when bits 0 and 2 of the mixed value
            // are both clear, one of four possible bit pairs.
            if (((Integer.rotateLeft(h0, 22) + h1 ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so every visited character appears in the output; the length
        // check keeps empty pieces out.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed sequence of steps and no loop, so its cost is
     * constant and equal inputs always give equal outputs for the same seed.
     */
    public int mixBits(int value) {
        int h1 = seed ^ value;
        int bitCount = Integer.bitCount(h1);
        int h2 = 784131681;
        int h3 = bitCount ^ 0x2ebce661;
        int h4 = h3 + (h3 - seed + (Integer.lowestOneBit(h1) ^ h3));
        int h5;
        // The test reads only seed, so for a given seed every call takes the same arm regardless
        // of value.
        if ((Integer.reverse(seed) ^ 0x2ebce661) < 15) {
            h2 = h1 >>> (h1 & 0x1f);
            h5 = h4 ^ (Integer.reverseBytes(value) ^ h2 ^ seed * h4);
        } else {
            h5 = h4 + 164262081;
        }
        // The two low bits of h1 plus h2 pick one of three updates; arm 1 subtracts h2 minus h1
        // from h2, which leaves h2 equal to h1.
        int branch = h1 + h2 & 3;
        if (branch != 0) {
            h2 -= branch != 1 ? Integer.highestOneBit(h1) ^ h5 ^ (Integer.lowestOneBit(h2) ^ h5) : h2 - h1;
        } else {
            h1 -= h5 + h5 ^ h2 >> (h1 & 0x1f);
        }
        int h7 = h2 + (h5 * value - Integer.rotateLeft(h2, seed & 0x1f));
        // Operator precedence groups this as h7 XOR ((h7 minus seed) plus the high-bit term),
        // rotated left by 5 and then XORed with h1 and h5.
        return Integer.rotateLeft(h7 ^ h7 - seed + (Integer.highestOneBit(value) ^ h1), 5) ^ h1 ^ h5;
    }

    /**
     * Mixes one int with the seed through a few fixed steps and four multiply-add rounds on the
     * rotated value; the loop count is fixed, so the cost does not depend on the input.
     */
    public int mixTail(int value) {
        int h1 = Integer.reverse(this.seed ^ value) ^ 0x2ebce753;
        int rotated = Integer.rotateLeft(h1, value & 0x1f);
        int state = this.seed;
        // Precedence makes this the constant XOR (rotated plus state minus (the second constant
        // minus rotated)).
        int h2 = 0x2ebce753 ^ rotated + state - (784131923 - rotated);
        int h3 = h2 - h2 * h2;
        // XORing h1 twice cancels, so h4 takes the value of h3.
        int h4 = h1 ^ (h3 ^ h1);
        Integer.rotateRight(rotated, state & 0x1f);
        Integer.rotateRight(h3, this.seed & 0x1f);
        // Each round multiplies by 19 and adds seed plus h3, so rotated ends as a fixed polynomial
        // of its starting value with wraparound.
        for (int round = 0; round < 4; round++) {
            rotated = (rotated + h3) * 19 + (this.seed + h3);
        }
        return rotated ^ Integer.rotateLeft(h3, 5) + h4;
    }

    /**
     * Builds a new insertion-ordered map whose keys are text, then the original key, then a hex
     * suffix mixed from that key's hash and the running registers; values are copied as strings.
     * Because the registers carry from one entry to the next, each suffix depends on every earlier
     * entry and on the source map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131626;
        int h1 = reverse ^ 0x2ebce62a;
        Map<String, String> mapped = new LinkedHashMap<>();
        // A null map gives an empty map, checked before text, so a null map with any text still
        // returns empty.
        if (map == null) {
            return mapped;
        }
        if (text == null) {
            text = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is prefixed and hashed
            // like that four-letter word rather than failing.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            // Chooses between updating h1 and updating state, so the comparison decides which
            // register absorbs this entry.
            if ((Integer.lowestOneBit(h1) ^ h0) <= h0) {
                int h2 = h1 - (h0 >> (h0 & 0x1f));
                h1 = h2 + (state + state + state * h2);
            } else {
                state += (h1 | h1) ^ h1 & 0x287 ^ (this.seed + h0) * 613;
            }
            int rotateRight = Integer.rotateRight(h0, this.seed & 0x1f);
            int base = this.seed;
            state ^= rotateRight + (state - base);
            h0 += h0 << (keyHash & 0x1f) ^ state + keyHash;
            h1 = h1 + (h0 + base) - (state - base);
            // Integer.toHexString writes 1 to 8 lowercase digits and 8 for any negative mix; if
            // two entries produce the same new key, put keeps the later value at the earlier
            // position.
            mapped.put(text + k + Integer.toHexString(Integer.rotateLeft(h0, 29) - h1 ^ state), String.valueOf(e.getValue()));
        }
        return mapped;
    }

    /**
     * Derives two positive longs from the arguments and mixed bytes, takes their greatest common
     * divisor by repeated remainders, and XORs the divisor with a mixed int.
     */
    public long combineInts(int a, int b) {
        int h2 = a ^ b ^ this.seed;
        int h3 = 0x2ebce771 ^ Integer.bitCount(h2);
        int state = this.seed;
        int h4 = h2 - state;
        int h5 = h2 - (Integer.rotateLeft(h3, state & 0x1f) ^ this.seed * h2);
        // With rounds starting at 3 the body runs three times, with next equal to 2, 1, and 0.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h5 ^= Integer.rotateLeft(h3, h5 & 0x1f);
            // Doubles h3 and adds the round's next value each time.
            h3 += h3 + next;
            rounds = next;
        }
        int h7 = h3 - ((this.seed + h3) * 775 - (h3 + a) * 831);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 makes both operands at least 1, so the loop never starts with a zero
        // divisor.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h4 & 0xff) + 1L;
        // Euclid's algorithm; x ends up as the greatest common divisor
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Trace for x 12 and y 18: (12,18), then (18,12), (12,6), (6,0), and the check
                // returns 6 XOR the mix; the int mix is widened with sign extension, so a negative
                // mix sets all 32 high bits.
                return prev ^ (h5 ^ Integer.rotateLeft(h4, 12) - h7);
            }
            y = prev % x;
        }
    }

    /**
     * Splits at most the first 64 characters into pieces in reading order, ending a piece wherever
     * the mixed value has bits 0 and 2 clear; a null text gives an empty list.
     */
    public List<String> tokenizeForward(String text) {
        int reverse = Integer.reverse(seed);
        int h0 = 784131718;
        int h1 = reverse ^ 0x2ebce686;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int h3 = h1 - seed;
            int rotateRight = Integer.rotateRight(h1, h1 & 0x1f);
            h1 = rotateRight + (rotateRight - h0 + rotateRight * ch);
            // Precedence reads this as ((h1 OR h3) XOR (h1 AND the mask)) at least 14, so the
            // branch depends on the signed result and a negative value always takes the second
            // arm.
            if (((h1 | h3) ^ h1 & 0x123) >= 14) {
                int h4 = h0 + (h3 * h1 - Integer.rotateRight(h3, ch & 0x1f));
                h0 = h4 ^ ((seed + h4) * 515 ^ h1 * ch);
            } else {
                h3 += h0 + h1 ^ h0 + h0;
            }
            cur = cur.append(ch);
            // The same one-in-four bit test as the reversed tokenizer, but using this method's own
            // rotation and registers.
            if (((Integer.rotateLeft(h0, 23) ^ h3 ^ h1) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the final partial piece so the pieces always join back to the capped prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Emits a sequence of packed longs whose length is count clamped to 0 through 64; a negative
     * count gives an empty list and 100 gives 64. Only count and seed seed the registers, so equal
     * counts always give equal sequences.
     */
    public List<Long> longSequence(int count) {
        int h1 = seed ^ count;
        int bitCount = Integer.bitCount(h1);
        int h2 = 784131764;
        int h3 = bitCount ^ 0x2ebce6b4;
        List<Long> out = new ArrayList<>();
        int emit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < emit; idx++) {
            int h5 = h3 + (h1 - h3) + ((seed | h1) ^ h1 & 0x16e);
            // Four self-referencing rounds: each folds h2 times h5 minus (h5 XOR h1) back into h5.
            for (int round = 0; round < 4; round++) {
                h5 ^= h2 * h5 - (h5 ^ h1);
            }
            h2 ^= (h2 + h1) * 395 - ((h2 | h2) ^ h2 & 0x340);
            int h6 = h5 - Integer.rotateLeft(h1, seed & 0x1f);
            h3 = h6 ^ ((h6 | h6) ^ h6 & 0x21c ^ (h1 + h6) * 795);
            // High word is the mix (rotl(h2,2) minus h3) XOR h1; the mask keeps a negative h2 from
            // sign-extending over it, so high 1 and h2 of -1 pack to 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 2) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, in input order; a null array
     * gives an empty array. The variant argument is folded into the starting registers, so the
     * same data gives a different stream for each variant.
     */
    public byte[] scrambleBytes(byte[] data, int variant) {
        int h1 = variant ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 784131719;
        int h3 = reverse ^ 0x2ebce687;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // A byte is signed, so a value such as 0xF0 enters the OR below sign-extended to 32
            // bits.
            byte b = data[idx];
            int rotateRight = Integer.rotateRight(h2, h1 & 0x1f);
            h3 ^= h2 * h3 ^ (Integer.bitCount(seed) ^ h3);
            int h6 = (rotateRight + rotateRight) * 857;
            h1 = rotateRight - ((b | h6) ^ h6 & 0x124 ^ h6 - h6);
            // This equality is the rare arm; the usual path rebuilds h2 from h6 and reversed bytes
            // of h1.
            if ((h1 ^ h6) == h3) {
                h2 = h1 * h3;
                h1 = h2 * h2;
            } else {
                h2 = h6 - ((Integer.reverseBytes(h1) ^ h1) - Integer.rotateRight(h3, h3 & 0x1f));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h2, 5) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Produces a running XOR: out[i] is the XOR of the packed words for elements 0 through i, so
     * out[0] equals the first word and the array has one entry per element of the first 32.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131108;
        int h1 = bitCount ^ 0x2ebce424;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h5 = h1 + (state << (h0 & 0x1f) ^ h1 + v);
            // The update of h0 is taken unless state equals twice v under int wraparound.
            if (state - v != v) {
                h0 = (state >>> (state & 0x1f)) - (h5 - this.seed);
            } else {
                Integer.reverse(state);
            }
            // The new state is twice h0, so its lowest bit is always clear at this point.
            state = h0 + h0;
            h1 = h5 ^ this.seed + state;
            // Packs the high mix above the low 32 bits of h0, as in the other packed outputs, and
            // XORs the word into the accumulator.
            acc ^= (long) (Integer.rotateLeft(h0, 24) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same shape as combineInts: two positive longs built from the arguments, their greatest
     * common divisor found by remainders, then XORed with a mixed int.
     */
    public long ratioHash(int a, int b) {
        int h2 = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(h2);
        int h3 = 784132023;
        int h4 = bitCount ^ 0x2ebce7b7;
        int state = this.seed;
        int h5 = h2 + ((h4 | state) ^ h4 & 0x1c1);
        // Selects on two bits; arms 2 and 3 both set h3 to h5 plus h4 and XOR in a fixed constant,
        // arm 1 uses a seed-driven rotation, arm 0 changes h4 instead of h3.
        int branch = ((h4 | h5) ^ h4 & 0x314) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                h3 = h5 + h4;
                delta = -1002495130;
            } else {
                delta = Integer.rotateLeft(h5, state & 0x1f) - this.seed * h4;
            }
            h3 ^= delta;
        } else {
            h4 ^= state * h4;
        }
        int h7 = (h5 ^ h3 - h5) + h4 * this.seed;
        int h8 = (h3 & 0x2f6 ^ h3) + h7 ^ (h7 + h3) * 631;
        // The added 1 to 256 keeps both operands at least 1, and widening avoids overflow for
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (h7 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Euclid's algorithm; x ends up as the greatest common divisor
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // For x 10 and y 4 the pairs run (10,4), (4,2), (2,0), so the divisor is 2.
                return prev ^ (h7 ^ Integer.rotateLeft(h3, 2) - h8);
            }
            y = prev % x;
        }
    }

    /**
     * Scans at most 32 values and returns the last index whose mixed value equals target, or -1 if
     * none does. The registers carry across elements, so whether an index matches depends on every
     * earlier value as well as its own.
     */
    public int findIndex(int[] values, int target) {
        int h1 = this.seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 784131673;
        int h3 = reverse ^ 0x2ebce659;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h8 = h1 ^ this.seed;
            int round = 0;
            int rounds;
            // Four rounds; rounds is reset to 4 on every pass, including the one that breaks, so
            // it always holds 4 when the do-while below starts.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int t = (h2 + v) * 707 + (h8 - h8);
                h8 = t - (Integer.rotateRight(t, this.seed & 0x1f) ^ (h3 + h2) * 723);
                round++;
            }
            h3 ^= h8 << (h2 & 0x1f);
            // Runs four times, with rounds 4, 3, 2 and 1 as the threshold in the comparison.
            do {
                int base = this.seed;
                if (h2 * base < rounds) {
                    h2 += Integer.rotateLeft(h8, h8 & 0x1f);
                } else {
                    h3 -= base;
                }
            } while (--rounds > 0);
            int t = h8 + (h8 + v);
            h1 = t ^ (v + t) * 767;
            h2 -= Integer.bitCount(h2) ^ h2;
            if ((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) == target) {
                // Overwriting rather than returning keeps scanning, so the last matching index
                // wins.
                best = idx;
            }
        }
        return best;
    }

    /**
     * Folds at most the first 32 longs, walking them from last to first, into one packed long; a
     * null or empty array returns the packed starting registers.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131282;
        int h1 = reverse ^ 0x2ebce4d2;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < cnt; idx++) {
            long v = values[cnt - 1 - idx];
            // XORs the high half into the low half and keeps the low 32 bits, so both halves of
            // each long affect the fold.
            int folded = (int) (v ^ v >>> 32);
            // Four rotations by the same amount, so h0 turns by four times the low five bits of
            // state, modulo 32.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h0 = Integer.rotateLeft(h0, state & 0x1f);
                rounds = next;
            }
            h1 = (h0 >>> (folded & 0x1f)) + (state >> (state & 0x1f));
            state = state - state + (h1 ^ h1);
        }
        // High word is the final mix, low word is h0 masked to avoid sign extension.
        return (long) (Integer.rotateLeft(h0, 26) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes; the variant is byte-reversed
     * into the starting registers.
     */
    public byte[] mixBytes(byte[] data, int variant) {
        int h1 = variant ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 784131192;
        int h3 = reverseBytes ^ 0x2ebce478;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // Two low bits of h2 plus h3 choose one of four single-register updates before the
            // shared steps below.
            int branch = h2 + h3 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 = (h1 ^ h2) + this.seed * h2;
                    } else {
                        h2 -= h3 >> (h2 & 0x1f);
                    }
                } else {
                    h2 += h3 >> (h2 & 0x1f);
                }
            } else {
                int base = this.seed;
                h3 -= Integer.reverseBytes(base) ^ h2 ^ h2 + base;
            }
            int h7 = h3 + (h3 ^ h1);
            h1 -= h7 >>> (h1 & 0x1f);
            // The input byte enters only here, multiplied by 727 together with h1, so each output
            // depends on every earlier byte through h1, h2 and h3.
            h3 = h7 + ((b + h1) * 727 - ((h2 - ((h1 << (h7 & 0x1f)) + (h1 << (h2 & 0x1f))) | h1) ^ h1 & 0x258));
            int base = this.seed;
            h2 = base * h3 + (h1 ^ base);
            out[idx] = (byte) (Integer.rotateLeft(h2, 4) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Counts labels built from at most the first 32 words: each label is the trimmed word, or an
     * empty string for null, followed by one or two hex digits from the low five bits of a mix.
     * Counts keep first-seen order in a LinkedHashMap.
     */
    public Map<String, Integer> countHashedWords(String[] words) {
        int state = this.seed;
        Integer.bitCount(state);
        int cnt = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h1 = 784131041;
        for (int idx = 0; idx < cnt; idx++) {
            String w = words[idx];
            if (w != null) {
                w.hashCode();
            }
            int h3 = h1 - state;
            h1 = (this.seed | state) ^ state & 0x12f;
            for (int round = 0; round < 3; round++) {
                h1 = (h3 + state) * 7;
            }
            // Only values 0 to 31 survive the mask, so the suffix is 0 through 1f; the word "a"
            // with mix bits 0x1a gives label "a1a".
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(h1, 6) - h3) & 0x1f);
            Integer prevCount = counts.get(label);
            // A first sighting stores 1; each repeat of the same label adds one, so equal words
            // can still land under different labels when their suffixes differ.
            counts.put(label, prevCount != null ? prevCount + 1 : 1);
        }
        return counts;
    }

    /**
     * Mixes one int through fixed steps and four conditional rounds; the loop count does not
     * depend on the input.
     */
    public int mixFinal(int value) {
        int h1 = seed ^ value;
        // Precedence groups this as (((byte-reversed h1 XOR constant) plus h1) times 991) XOR (the
        // constant shifted right by the low five bits of h1).
        int h2 = ((Integer.reverseBytes(h1) ^ 0x2ebce743) + h1) * 991 ^ 784131907 >> (h1 & 0x1f);
        int h3 = h1 * h2;
        int rounds = 4;
        do {
            // Each round either feeds value into h2 or folds h1 into h3, depending on whether the
            // masked OR equals h1.
            if (((h1 | h2) ^ h1 & 0x60) == h1) {
                h2 += (h2 + value) * 925 ^ (Integer.lowestOneBit(h2) ^ h2);
            } else {
                h3 += h1 ^ h3;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(h2, 16) ^ h1 ^ h3;
    }

    /**
     * Produces running sums: out[i] is the wrapping long sum of the packed words for elements 0
     * through i, over at most 32 elements.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131585;
        int h1 = reverse ^ 0x2ebce601;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h5 = h0 - (state - state + (h0 ^ h0));
            // Three rounds in which h5 and state update each other, the state change scaled by h1.
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                h5 -= (h5 >>> (base & 0x1f)) - (base ^ state);
                state -= h1 * h5;
            }
            state += h1 * state - ((state | h5) ^ state & 0x20d);
            int h6 = h5 ^ h5;
            h0 = h5 ^ h6 - h6;
            h1 ^= Integer.reverseBytes(h1);
            // Addition wraps silently on long overflow, so the running sums can change sign.
            acc += (long) (Integer.rotateLeft(h0, 29) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts labels of trimmed key plus a hex suffix from 0 to 1f, as countHashedWords does, but
     * here each key's hash and the evolving state shape its suffix; a null key hashes to 0 and
     * labels as the suffix alone.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.seed;
        Integer.bitCount(state);
        int cnt = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h1 = 784131892;
        for (int idx = 0; idx < cnt; idx++) {
            String w = keys[idx];
            int h = w == null ? 0 : w.hashCode();
            int h4 = h1 << (h & 0x1f);
            h1 = state & 0x274 ^ (h1 | state);
            int h5 = Integer.lowestOneBit(h) ^ h1;
            int rounds = 3;
            // Runs three rounds; the unsigned shift equals h5 only when the shift is 0 or h5 is 0.
            do {
                if (h5 >>> (h4 & 0x1f) == h5) {
                    int base = this.seed;
                    h1 = h1 << (base & 0x1f) ^ h5 >>> (base & 0x1f);
                } else {
                    h5 += Integer.highestOneBit(h1) ^ h4 ^ h5 >>> (this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int h7 = h4 - ((h1 >> (h5 & 0x1f)) + (h1 + h1) * 273);
            // State carries the mix into the next key, so suffixes depend on key order.
            state = h5 ^ (h7 << (h1 & 0x1f)) - (h5 ^ h1);
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 31) + h7 ^ state) & 0x1f);
            Integer prevCount = counts.get(label);
            counts.put(label, prevCount != null ? prevCount + 1 : 1);
        }
        return counts;
    }

    /**
     * Mixes one int through fixed steps, a four-round mask loop and a three-round rotate loop;
     * shift, taken from value's low five bits, drives both rotations.
     */
    public int mixRound(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x2ebce4c8;
        int shift = value & 0x1f;
        int h4 = 784131272 + Integer.rotateLeft(h2, shift);
        int h5 = h2 + (h2 + value);
        int h6 = h1 - (h1 - value) - h5 * h5;
        Integer.rotateRight(h4, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Each pass rebuilds h4 from itself and h5 with a mask.
            h4 = (h4 | h5) ^ h5 & 0x103;
        }
        int h8 = h6 + (h6 + h5 - (Integer.lowestOneBit(h4) ^ h5));
        for (int round = 0; round < 3; round++) {
            // h4 is recomputed each round from h5 alone, so only the last round's h4 reaches the
            // result.
            h4 = Integer.rotateRight(h5, shift) ^ h5 * value;
            h5 -= Integer.reverseBytes(h5) ^ h8;
        }
        return Integer.rotateLeft(h4, 24) + h5 ^ h8;
    }

    /**
     * Counts labels of trimmed key plus a two-digit-at-most hex suffix, with state, h0 and h1
     * carried across keys so suffixes depend on the order of keys.
     */
    public Map<String, Integer> countSuffixKeys(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131655;
        int h1 = reverseBytes ^ 0x2ebce647;
        int cnt = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < cnt; idx++) {
            String w = keys[idx];
            int h = w == null ? 0 : w.hashCode();
            state -= h1 + h1 - (state - state);
            int h5 = h1 - ((h0 + h1) * 13 - h1 * h);
            h0 -= h0 - h5 + Integer.rotateRight(h5, h & 0x1f);
            int base = this.seed;
            h1 = h5 - (Integer.bitCount(base) ^ h5 ^ state + base);
            int rounds = 3;
            do {
                // Three rounds; h1 minus rounds at least rounds chooses the lighter arm, and a
                // wrapped subtraction can flip that choice.
                if (h1 - rounds >= rounds) {
                    h0 -= h1 - h1;
                } else {
                    h0 += (h0 + state) * 421 ^ state - this.seed;
                }
            } while (--rounds > 0);
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h0, 10) ^ state ^ h1) & 0x1f);
            Integer prevCount = counts.get(label);
            counts.put(label, prevCount != null ? prevCount + 1 : 1);
        }
        return counts;
    }

    /**
     * Splits at most the first 64 characters, read from last to first, into pieces, closing a
     * piece when bit 2 of the mix is clear, so pieces hold reversed text and are returned as an
     * array; a null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131583;
        int h1 = reverseBytes ^ 0x2ebce5ff;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int h3 = state + (h1 << (state & 0x1f));
            int h4 = h1 + ((Integer.reverse(ch) ^ h0) + (h1 + ch) * 599)
                    ^ (Integer.rotateRight(h0, h3 & 0x1f) ^ h3 + h3);
            // Compares a wrapped sum: it holds when h3 is non-negative and the addition does not
            // overflow, or when h3 is negative and it does.
            if (h0 + h3 >= h0) {
                int t = h3 - (h4 * h0 ^ ((h3 | ch) ^ h3 & 0x348));
                state = t - ((Integer.bitCount(t) ^ h4) + (h4 + h4));
            } else {
                state = h3 + (h0 ^ h4);
            }
            h1 = h4 + ((h4 | h4) ^ h4 & 0x2c6 ^ h0 - ch);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // XORing state with itself gives zero, so this arm runs exactly when state is
                // non-negative.
                if ((state ^ state) <= state) {
                    h0 = h0 & 0x208 ^ (h0 | state);
                } else {
                    state = Integer.rotateRight(h1, next & 0x1f);
                }
                rounds = next;
            }
            cur = cur.append(ch);
            // Only bit 2 is tested, a stricter-looking but one-in-two chance rather than the
            // one-in-four of the two-bit tests elsewhere.
            if (((Integer.rotateLeft(h0, 21) + h1 ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Scans at most 32 values and returns the last index whose mix equals target, or -1; the
     * registers carry across elements.
     */
    public int findSlot(int[] values, int target) {
        int h1 = seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 784131186;
        int h3 = bitCount ^ 0x2ebce472;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            // The loop body runs exactly once, with next equal to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 ^= (h3 ^ h2) - (h1 + h1);
                h2 -= h1 - next;
                rounds = next;
            }
            int h9 = h1 - h3 * h1;
            h3 = h2 << (seed & 0x1f);
            h2 += h2 - h3;
            // The mixed product is compared with the element; the usual unequal case reshapes h3
            // and h2, the equal case only adjusts h9.
            if (h2 * h3 != v) {
                h3 -= h9 - h3;
                h2 += Integer.rotateRight(h2, h3 & 0x1f) - (h9 - h2);
            } else {
                h9 -= h9 - h3;
            }
            h1 = (h9 ^ (Integer.reverse(seed) ^ h2) + Integer.rotateLeft(h9, h3 & 0x1f)) - (v ^ h3 ^ (h3 + h3) * 3);
            if ((Integer.rotateLeft(h2, 31) + h3 ^ h1) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Another last-match scan over at most 32 values, with a four-way arm on two register bits, a
     * highest-one-bit term from each value and three folding rounds.
     */
    public int findIndexRounds(int[] values, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 784131135;
        int h3 = reverse ^ 0x2ebce43f;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int rounds = 3;
            // Only values 0 to 3 are possible after masking with 3.
            int branch = h3 + h2 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h3 = h2 ^ h2;
                } else if (branch != 2) {
                    if (branch != 3) {
                        h1 = h1 >> (h1 & 0x1f) ^ h1 + h3;
                    } else {
                        h2 = h1 + h1;
                    }
                } else {
                    h1 = h2 >> (h1 & 0x1f);
                    delta = h3 * v;
                    h1 -= delta;
                }
            } else {
                delta = h2 * h2 - (h3 + h3);
                h1 -= delta;
            }
            int h11 = h3 - (seed + h2);
            h1 -= Integer.highestOneBit(v) ^ h2;
            // Runs three times, each shifting h1 right by h11's low five bits into h2.
            do {
                h2 += h1 >>> (h11 & 0x1f);
                h11 ^= (h11 | h11) ^ h11 & 0x20d;
            } while (--rounds > 0);
            h3 = h11 - (h2 ^ h2);
            if ((Integer.rotateLeft(h2, 13) ^ h1 ^ h3) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, visiting them
     * from last to first; output length equals the capped input length.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131852;
        int h1 = reverseBytes ^ 0x2ebce70c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            int base = this.seed;
            h1 ^= state * base - (h0 ^ h0);
            state -= state - base;
            int h3 = (h1 + base) * 891;
            // Two low bits of h3 minus seed choose which register the step changes.
            int branch = h3 - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += base ^ h3;
                    } else {
                        h3 ^= h1 * state + (Integer.lowestOneBit(h3) ^ state);
                    }
                } else {
                    h1 -= Integer.rotateLeft(h3, h1 & 0x1f);
                }
            } else {
                h3 -= Integer.rotateRight(h3, h1 & 0x1f) - Integer.rotateRight(state, this.seed & 0x1f);
            }
            h0 = h3 - (h1 - h1 + (h1 ^ h1));
            // Masking to 0 through 63 and adding 32 maps into characters 32 through 95: 0 gives a
            // space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(h0, 12) ^ state ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through Hasher2.mixSingle, then mixes the result with the seed in fixed steps;
     * the result depends on that call as well as on seed.
     */
    public int mixHashed(int value) {
        int hashed = new Hasher2().mixSingle(value);
        int h1 = this.seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 784131140;
        int h3 = reverseBytes ^ 0x2ebce444;
        // The expression repeats the one that made h3, so the arm is the low two bits of h3.
        int branch = (Integer.reverseBytes(h1) ^ 0x2ebce444) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h1 = (h1 + this.seed) * 573;
                } else {
                    h2 = 0x2ebce444 ^ (this.seed + h1) * 781;
                }
            } else {
                h3 ^= 784131140 << (this.seed & 0x1f) ^ (h3 ^ h1);
            }
        } else {
            h2 = 784131140 + (Integer.rotateRight(h3, this.seed & 0x1f) + (Integer.highestOneBit(h3) ^ h3));
        }
        int h5 = h3 - h3 * h1;
        int state = this.seed;
        int h6 = h2 - (h2 * state - (h1 + hashed));
        int h7 = h5 - h5 * h6;
        // The rare arm rewrites h1 and h6; otherwise h7 absorbs two rotations of h1.
        if (((h1 | h6) ^ h1 & 0x1c3) == hashed) {
            h1 += (h1 ^ state) - hashed * h1;
            h6 = h1 - h1 ^ h7 + h1;
        } else {
            int rotateRight = Integer.rotateRight(h1, state & 0x1f);
            h7 -= Integer.rotateRight(h1, hashed & 0x1f) ^ rotateRight;
        }
        int h8 = h7 - (h1 >> (h6 & 0x1f));
        return Integer.rotateLeft(h6, 11) + h8 ^ h1;
    }

    /**
     * Returns one mixed byte per input byte, up to 32; the variant enters through the bit count of
     * variant XOR seed.
     */
    public byte[] mixBytesRounds(byte[] data, int variant) {
        int h1 = variant ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 784131982;
        int h3 = bitCount ^ 0x2ebce78e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int h6 = h3 - ((h1 >>> (h2 & 0x1f)) + (h2 + h3));
            h3 = h6 ^ (h6 + h6) * 191;
            h2 = (h2 ^ h2 + h2) - ((Integer.bitCount(h3) ^ h1) + (h1 - h3));
            // Four rounds folding seed, h3 and h1 with two multipliers into h3.
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                h3 ^= (base + h3) * 415 ^ (h1 + base) * 139;
            }
            h1 ^= Integer.bitCount(h3) ^ h3;
            // The cast keeps the low 8 bits of the packed mix.
            out[idx] = (byte) (Integer.rotateLeft(h2, 25) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Builds a new ordered map keyed by text, original key and a hex suffix, with values as
     * strings, as prefixMapKeys does but with a four-round inner loop; null map gives an empty
     * map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131468;
        int h1 = reverse ^ 0x2ebce58c;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (map == null) {
            return mapped;
        }
        if (text == null) {
            text = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int h2 = state ^ (h0 ^ state);
            int rounds = 4;
            do {
                // True unless subtracting rounds from h2 wraps below Integer.MIN_VALUE, so the
                // first arm is the common one.
                if (h2 - rounds < h2) {
                    h2 -= (h0 + h0) * 347 - (h2 << (this.seed & 0x1f));
                } else {
                    h0 = this.seed * h2;
                }
            } while (--rounds > 0);
            // The key hash is folded in once per entry, here, after the inner rounds.
            state = h2 ^ (keyHash + h0) * 953 - ((h2 | h2) ^ h2 & 0x242);
            h0 += state << (this.seed & 0x1f);
            mapped.put(text + k + Integer.toHexString(Integer.rotateLeft(h0, 2) + h1 ^ state), String.valueOf(e.getValue()));
        }
        return mapped;
    }

    /**
     * Mixes two ints through fixed steps; the low five bits of a give the shift used in two
     * rotations and a also feeds the final sum.
     */
    public int combinePair(int a, int b) {
        int h2 = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 784131883;
        int h4 = reverseBytes ^ 0x2ebce72b;
        int shift = a & 0x1f;
        int h6 = h2 - (Integer.rotateRight(h4, shift) + (seed + h2));
        int branch = h6 - h6 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        h3 = 0x2ebce72b ^ ((h6 | h6) ^ h6 & 0x135) - Integer.rotateLeft(h6, shift);
                    } else {
                        h4 = h4 - h4 + 784131883 * h4;
                    }
                } else {
                    Integer.rotateRight(784131883, h4 & 0x1f);
                }
            } else {
                h3 = 784131883 - (h4 - 784131883);
            }
        } else {
            h4 -= h6 ^ Integer.lowestOneBit(784131883);
        }
        // From here every step is a fixed formula of h3 and h4, so the arm above decides the whole
        // result.
        int h8 = (h4 ^ h3) + (h4 + h4);
        int h9 = h8 + Integer.rotateLeft(h3, h8 & 0x1f);
        int h10 = h3 + h3 * h9;
        int h11 = h9 + a + seed * h10;
        return Integer.rotateLeft(h10, 28) ^ h11 ^ h4;
    }

    /**
     * Encodes at most 64 characters into the same number of printable characters in 32 through 95,
     * visiting the input from last to first; each output character depends on all later input
     * characters.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131151;
        int h1 = reverse ^ 0x2ebce44f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int h3 = h1 - h0 + (h0 ^ h0);
            // Four rounds fold shifted and masked h3 into state.
            for (int round = 0; round < 4; round++) {
                state += h3 >> (h3 & 0x1f) ^ ((h3 | state) ^ h3 & 0x1db);
            }
            h0 = Integer.reverse(this.seed) ^ h1 ^ h3;
            // Three rounds; the round number enters the second arm through the OR with h0.
            for (int round = 0; round < 3; round++) {
                if (((h0 | state) ^ h0 & 0x16) != state) {
                    h0 -= this.seed + h0 ^ (h0 + h0) * 455;
                } else {
                    h1 -= (h0 + h0) * 355 - ((h0 | round) ^ h0 & 0x2e2);
                }
            }
            h1 = (h1 ^ h0) - Integer.rotateRight(state, h1 & 0x1f);
            int h4 = state + h1 * h0;
            // The character's low five bits choose the rotation, so it shapes state for this and
            // all later outputs.
            state = h4 ^ Integer.rotateRight(h4, ch & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h0, 17) + h1 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans at most 32 values and returns the last index whose mix equals target, or -1.
     */
    public int findPosition(int[] values, int target) {
        int h1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 784131565;
        int h3 = reverseBytes ^ 0x2ebce5ed;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h8 = h2 ^ (h3 ^ v);
            Integer.rotateRight(h1, v & 0x1f);
            // Two rounds add a reversed-bit term of h8 into h1.
            for (int round = 0; round < 2; round++) {
                h1 += (Integer.reverse(h8) ^ h3) - (h8 + h8) * 729;
            }
            h3 -= h8 ^ v;
            h1 -= (seed ^ h3) + Integer.rotateRight(h1, h3 & 0x1f);
            // Precedence makes this (h1 OR h1) XOR (h1 AND the mask).
            h2 = (h1 | h1) ^ h1 & 0x171;
            if ((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Returns one derived int per element of the first 32, with registers carried across elements
     * so each output depends on earlier ones.
     */
    public int[] transformInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int h0 = 784131429;
        int h1 = reverse ^ 0x2ebce565;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cnt];
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h5 = h1 * h0 ^ h0 >>> (h1 & 0x1f);
            h0 -= seed * h0 - (h1 + h1) * 335;
            int rounds = 3;
            // Three rounds with next 2, 1, 0; the element enters only through the OR in the first
            // arm.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((h0 ^ next) >= h0) {
                    h1 += (h0 | v) ^ h0 & 0x3ba;
                } else {
                    h1 ^= h0 << (h0 & 0x1f);
                }
                rounds = next;
            }
            int h7 = h5 + (Integer.highestOneBit(h1) ^ h0 ^ (Integer.bitCount(seed) ^ h1));
            h1 -= h1 - h1;
            // Precedence groups this as (rotl(h0,24) minus h1) XOR (h7 plus (h7 plus h0)).
            out[idx] = Integer.rotateLeft(h0, 24) - h1 ^ h7 + (h7 + h0);
        }
        return out;
    }

    /**
     * Builds a new ordered map keyed by text, original key and a hex suffix, values copied as
     * strings; the suffix comes from a four-way arm, a two-round loop and state carried across
     * entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131285;
        int h1 = reverseBytes ^ 0x2ebce4d5;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (map == null) {
            return mapped;
        }
        if (text == null) {
            text = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            h1 ^= state * keyHash;
            int h2 = Integer.rotateRight(h0 - (h0 - state), this.seed & 0x1f) + (h1 + keyHash) * 439;
            int shift = h2 & 0x1f;
            // Precedence makes this (state shifted right by shift) AND 3, so two bits of state
            // choose the arm.
            int branch = state >> shift & 3;
            int rounds = 2;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    int base = this.seed;
                    h2 -= state - base - (base + state);
                } else if (branch == 2) {
                    h2 = Integer.rotateLeft(h1, keyHash & 0x1f) - (state - state);
                } else if (branch != 3) {
                    h1 -= (this.seed + state) * 935;
                } else {
                    delta = keyHash * h2;
                    state ^= delta;
                }
            } else {
                delta = h1 << shift;
                state ^= delta;
            }
            int h7 = h2 ^ (state + h1) * 317 - h2 * h2;
            h0 = h7 ^ h7 + h1 + (state >>> (h1 & 0x1f));
            // Runs twice, with rounds 2 then 1 in the equality test.
            do {
                if (state - rounds == h0) {
                    h0 ^= Integer.reverse(state);
                } else {
                    int t = (this.seed + h0) * 27;
                    h0 = Integer.lowestOneBit(h0) ^ state ^ t;
                }
            } while (--rounds > 0);
            // Values are converted with String.valueOf, so a null value becomes "null".
            mapped.put(text + k + Integer.toHexString(Integer.rotateLeft(h0, 15) + h1 ^ state), String.valueOf(e.getValue()));
        }
        return mapped;
    }

    /**
     * Produces running differences: out[i] is 0 minus the wrapping sum of the packed words for
     * elements 0 through i, over at most 32 elements.
     */
    public long[] accumulateNegLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131581;
        int h1 = bitCount ^ 0x2ebce5fd;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            state = (h1 + h1) * 443 + (state >>> (h1 & 0x1f));
            h1 = state ^ Integer.bitCount(this.seed);
            int h5 = h0 + (this.seed + h1) * 245;
            // Three rounds; h5 becomes state XOR the round number, so each round feeds the next.
            for (int round = 0; round < 3; round++) {
                state -= (h5 >>> (h5 & 0x1f)) - h5 * h1;
                h5 = state ^ round;
            }
            h0 = h5 ^ ((h5 | h1) ^ h5 & 0x227) - state * h1;
            // Subtraction wraps on long overflow like the additions in accumulateLongs.
            acc -= (long) (Integer.rotateLeft(h0, 19) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts labels of trimmed key plus a hex suffix in 0 through 1f, with state and registers
     * carried between keys; null keys hash to 0 and label as the suffix alone.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131935;
        int h1 = bitCount ^ 0x2ebce75f;
        int cnt = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < cnt; idx++) {
            String w = keys[idx];
            int h = w == null ? 0 : w.hashCode();
            int rounds = 2;
            // Runs twice; h0 is replaced each time by state shifted right by the seed's low five
            // bits.
            do {
                state ^= h0 * h1 - (h0 + h1) * 239;
                h0 = state >> (this.seed & 0x1f);
            } while (--rounds > 0);
            h1 ^= h0 * h0 - (h0 + h0);
            // The key hash sets the rotation of state, which is its only direct use.
            int h6 = state ^ Integer.rotateRight(state, h & 0x1f) + h0 * state;
            h0 = h6 + h6;
            state = h6 & 0x303 ^ (this.seed | h6);
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h0, 19) ^ state ^ h1) & 0x1f);
            Integer prevCount = counts.get(label);
            counts.put(label, prevCount != null ? prevCount + 1 : 1);
        }
        return counts;
    }

    /**
     * Encodes at most 64 characters, read from last to first, into one printable character each in
     * 32 through 95.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int h0 = 0x2ebce3f5 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int rotated = Integer.rotateLeft(h0, ch & 0x1f);
            int h2 = state + (rotated >> (h0 & 0x1f));
            // Two bits from rotated combined with the character choose one of four updates.
            int branch = ((rotated | ch) ^ rotated & 0x14c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 ^= (rotated + h2) * 859;
                    } else {
                        h0 += this.seed ^ h2;
                    }
                } else {
                    h2 += (h2 + h2) * 993;
                }
            } else {
                int base = this.seed;
                rotated ^= (h2 ^ base) + (Integer.reverse(base) ^ h0);
            }
            int h4;
            // XOR with rotated gives rotated exactly when h0 is 0, so the first arm runs only
            // then.
            if ((h0 ^ rotated) == rotated) {
                h4 = rotated - this.seed ^ h2 + ch;
                h0 ^= (h4 + ch) * 35 ^ (h0 ^ h0);
            } else {
                h4 = rotated + (h2 + rotated) * 287;
            }
            int h5 = h2 + ((Integer.reverseBytes(this.seed) ^ h4) - (h0 << (h0 & 0x1f)));
            h0 ^= this.seed + h5;
            state = h5 + ch ^ (h4 + h0) * 421;
            sb.append((char) (((Integer.rotateLeft(h4, 27) - h0 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests at most 64 characters, read from last to first, into one int; tweak is folded into
     * the starting registers so the same text gives different digests per tweak.
     */
    public int digestString(String text, int tweak) {
        int h1 = tweak ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 784131223;
        int h3 = reverse ^ 0x2ebce497;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            Integer.bitCount(h3);
            // Three rounds each XOR twice h3 into h1.
            for (int round = 0; round < 3; round++) {
                h1 ^= h3 + h3;
            }
            int base = this.seed;
            // The character acts only as a shift amount here, so only its low five bits matter.
            h1 = h1 * base + (h2 >>> (ch & 0x1f)) + (h2 ^ h2);
            h3 ^= h1 ^ h2 ^ base + h1;
            // Chooses on a wrapped sum, so large h2 can make twice h2 negative and pick the second
            // arm.
            if (h2 + h2 > h3) {
                h2 ^= h3 - h1;
            } else {
                h2 = h3 * h3;
            }
        }
        return Integer.rotateLeft(h2, 6) - h3 ^ h1;
    }

    /**
     * Folds up to 32 elements into one packed long, with three registers updated once per element
     * and a two-bit arm choosing which one changes.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131580;
        int h1 = bitCount ^ 0x2ebce5fc;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < cnt; idx++) {
            long v = values[idx];
            int h4 = h0 ^ Integer.rotateLeft(h1, h0 & 0x1f);
            h0 = h4 + (Integer.rotateLeft(state, state & 0x1f) ^ (state ^ h4));
            int branch = h1 - this.seed & 3;
            if (branch != 0) {
                // Arm 1 shifts state right by h0's bits; arms 2 and 3 mix state, h1 and h0 with a
                // mask.
                h1 ^= branch != 1 ? ((state | h1) ^ state & 0x129) - (h1 ^ h0) : (state >> (h0 & 0x1f)) + (state ^ state);
            } else {
                state += (h1 + h0) * 619;
            }
            state += (h1 | h1) ^ h1 & 0x305 ^ state * h0;
        }
        // The high word is rotl(h0,1) XOR state XOR h1; the low word is h0 masked against sign
        // extension.
        return (long) (Integer.rotateLeft(h0, 1) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Mixes one int through fixed steps and two conditional rounds; the arm at the if depends on
     * value both directly and through h4.
     */
    public int mixShifted(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x2ebce6a1;
        int state = this.seed;
        int h3 = h1 ^ h2 - state + (state ^ h2);
        int h4 = h2 + (h2 >> (h3 & 0x1f) ^ h2 * h3);
        int rotated = Integer.rotateLeft(h3, 1);
        int base = this.seed;
        int h5 = h3 - (rotated ^ ((h3 | base) ^ h3 & 0x7d));
        int h6;
        // Wrapped arithmetic: h4 minus value greater than value, so large magnitudes can take
        // either arm.
        if (h4 - value > value) {
            h5 ^= 0x2ebce6a1 ^ base;
            h6 = 1748873537;
        } else {
            h6 = (h4 << (h4 & 0x1f)) - (784131745 >>> (h5 & 0x1f)) + h4;
        }
        int h7 = h6 ^ (784131745 >>> (base & 0x1f)) + ((h6 | h5) ^ h6 & 0x1b3);
        // Two rounds; the first arm subtracts twice h5 plus a constant from h5 each time.
        for (int round = 0; round < 2; round++) {
            if ((this.seed + h7) * 449 != 10) {
                h5 -= h5 + h5 + 1568263490;
            } else {
                h5 = (h5 + h7) * 319;
            }
        }
        return h7 ^ (h5 ^ Integer.rotateLeft(784131745, 29));
    }

    /**
     * Splits at most the first 64 characters, in reading order, into pieces returned as an array,
     * closing a piece when bit 1 of the mix is clear; a null text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131044;
        int h1 = reverse ^ 0x2ebce3e4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            state ^= (Integer.lowestOneBit(h1) ^ state) + ((h1 | state) ^ h1 & 0x333);
            int base = this.seed;
            int h3 = h1 - (h1 >> (state & 0x1f)) + (h0 + base) * 685;
            // A wrapped product of state and the character decides between two updates of h1.
            if (state * ch > 15) {
                h1 = h3 + ((state | h3) ^ state & 0x32);
                state += h0 * state;
            } else {
                h1 = h3 - (base + state ^ Integer.rotateRight(h0, h3 & 0x1f));
            }
            // Two bits of state rotated by its own low five bits choose the next register update.
            int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = state + h0 - (h1 - h1);
                } else {
                    h1 -= (h0 + state) * 727 - (h1 + ch) * 909;
                }
            } else {
                h0 -= h0 * h1;
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h0, 15) - h1 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Emits count clamped to 0 through 64 packed longs, with pos counting down from emit minus 1
     * to 0 and mixed into each element.
     */
    public List<Long> reverseLongSequence(int count) {
        int h1 = this.seed ^ count;
        int bitCount = Integer.bitCount(h1);
        int h2 = 784131216;
        int h3 = bitCount ^ 0x2ebce490;
        List<Long> out = new ArrayList<>();
        int emit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < emit; idx++) {
            // A fresh three-term array each step holds two rotations of h1 and a position product,
            // applied to h3 in order.
            int[] terms = new int[3];
            int pos = emit - 1 - idx;
            int h6 = h2 + (h2 ^ pos ^ (h2 + h3) * 633);
            int h7 = h6 + (h3 ^ h6 ^ Integer.rotateLeft(h6, h1 & 0x1f));
            int base = this.seed;
            h3 += (h3 + base) * 155;
            h2 = h7 + ((h1 ^ pos) - ((h1 | h1) ^ h1 & 0x124));
            terms[0] = Integer.rotateLeft(h1, base & 0x1f);
            terms[1] = Integer.rotateRight(h1, h3 & 0x1f);
            terms[2] = (pos + h1) * 739;
            // Three passes, one per term, each subtracting a seed rotation of h3 and adding the
            // term times h1.
            for (int term = 0; term < 3; term++) {
                h3 -= Integer.rotateLeft(h3, this.seed & 0x1f) - terms[term] * h1;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 16) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts labels of trimmed key plus a hex suffix in 0 through 1f; the suffix comes from state
     * and registers that evolve per position, not from the key's text.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131431;
        int h1 = bitCount ^ 0x2ebce567;
        int cnt = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < cnt; idx++) {
            String w = keys[idx];
            if (w != null) {
                w.hashCode();
            }
            state = (state ^ (h1 >>> (h1 & 0x1f)) + (state + h1) * 635)
                    + ((Integer.bitCount(h1) ^ h0) + Integer.rotateLeft(h0, h0 & 0x1f));
            int h4 = h1 - state * h0;
            if (this.seed * h4 != h0) {
                state += ((h4 | h4) ^ h4 & 0x363) - Integer.rotateRight(state, state & 0x1f);
            } else {
                h0 ^= Integer.reverse(h0) ^ h0;
            }
            int base = this.seed;
            h1 = h4 - (h4 << (base & 0x1f));
            Integer.lowestOneBit(base);
            // Four rounds that each subtract (state plus h1) times 341 from state.
            for (int round = 0; round < 4; round++) {
                state -= (state + h1) * 341;
            }
            h0 ^= Integer.highestOneBit(h1);
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h0, 28) - h1 ^ state) & 0x1f);
            Integer prevCount = counts.get(label);
            counts.put(label, prevCount != null ? prevCount + 1 : 1);
        }
        return counts;
    }

    /**
     * Splits at most 64 characters, read from last to first, into pieces of reversed text, closing
     * a piece when bits 0 and 2 of the mix are clear.
     */
    public List<String> tokenizeBackward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131910;
        int h1 = bitCount ^ 0x2ebce746;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int rotated = Integer.rotateLeft(h1, h0 & 0x1f);
            int h3 = rotated * state - ((rotated | h1) ^ h1 & 0x73);
            Integer.rotateLeft(h1, state & 0x1f);
            int rounds = 2;
            // Runs twice, so the character is folded into h1 two times, each followed by a
            // multiply by 871.
            do {
                h1 = (h1 + ch) * 871;
                state = h1 - h1;
            } while (--rounds > 0);
            h1 ^= (h1 + h3) * 909 + ((this.seed | h1) ^ h1 & 0x254);
            h0 = h3 - (h1 + h3);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h0, 28) ^ state ^ h1) & 5) == 0) {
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
     * Spreads at most 64 characters over 16 buckets, adding 1 to 4 per character, so the total
     * across buckets lies between n and 4n; a null or empty text gives 16 zeros.
     */
    public int[] histogramBuckets(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131532;
        int h1 = reverse ^ 0x2ebce5cc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int h3 = h0 + h1 ^ h1 * h1 + ((this.seed | h1) ^ h1 & 0x262);
            h0 = h3 - (h1 + h3 + (Integer.bitCount(state) ^ h3));
            int h4 = h1 + (ch ^ state);
            h1 = h4 + (Integer.rotateLeft(h4, h4 & 0x1f) - ((this.seed | h0) ^ h0 & 0x30c));
            state += (h0 + h1) * 61;
            // Clearing the sign bit keeps the remainder in 0 to 15, and a negative mix would
            // otherwise give a negative index and throw; h1's low two bits set the weight, so h1
            // ending in 2 adds 3.
            buckets[((Integer.rotateLeft(h0, 1) ^ state ^ h1) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int through fixed steps and four rounds in which h2 and h3 update each other, the
     * round number entering h3's update.
     */
    public int mixFolded(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x2ebce463;
        int h3 = (h1 & 0x291 ^ (this.seed | h1)) + ((h2 | h2) ^ h2 & 0x2c7);
        for (int round = 0; round < 4; round++) {
            h2 ^= h3 + h2;
            h3 += h2 + 784131171 ^ 784131171 - round;
        }
        int state = this.seed;
        int h4 = h2 ^ (h2 + state) * 409;
        // Precedence groups this as rotated constant XOR (h3 minus (h3 minus value) plus (h4 minus
        // state)) XOR h4.
        return Integer.rotateLeft(784131171, 16) ^ h3 - (h3 - value) + (h4 - state) ^ h4;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by the absolute value
     * of a mixed int plus 1, so input 2.0 with masked value 4 and h1 of -3 gives 2.0 times 5 over
     * 4, that is 2.5.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131642;
        int h1 = reverse ^ 0x2ebce63a;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int idx = 0; idx < cnt; idx++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so values differing
            // only in high bits feed the same int.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 3;
            // Three rounds, with rounds 3, 2, 1 setting the rotation in the second arm.
            do {
                if (h0 - this.seed == h1) {
                    h1 = (h1 + bits) * 657 - (h1 << (h0 & 0x1f));
                } else {
                    h1 = h1 & 0xf ^ (h1 | h0) ^ Integer.rotateLeft(h0, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int h6 = state + ((this.seed ^ state) - (h1 + state));
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(h6) ^ h1) < h1) {
                    h1 ^= h1 - this.seed;
                } else {
                    h6 = h1 >> (round & 0x1f);
                }
            }
            h0 = h1 * h1 - (h6 - h6);
            h1 ^= Integer.rotateLeft(h0, this.seed & 0x1f);
            state = h6 + (h6 + h6) * 849;
            // Math.abs on a double avoids the int overflow at Integer.MIN_VALUE, and adding 1
            // makes the divisor at least 1; zero, infinite and NaN inputs stay zero, infinite and
            // NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(h0, 30) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in reading order, into pieces returned as an array,
     * closing a piece when the three low bits of the mix are all clear, one chance in eight, so
     * pieces run longer than in the other splitters.
     */
    public String[] splitRuns(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131809;
        int h1 = reverseBytes ^ 0x2ebce6e1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int h3;
            if (h0 * h0 == state) {
                h3 = h0 ^ (Integer.highestOneBit(h1) ^ h1);
            } else {
                h3 = h0 + (h0 + h1 ^ state >>> (h0 & 0x1f));
            }
            // Four rounds fold the character into state by OR together with a mask and h1.
            for (int round = 0; round < 4; round++) {
                state = (state & 0x2b8 ^ (state | ch)) + (state ^ h1);
                int t = h1 ^ h3;
                h1 += t ^ t;
            }
            state = (state ^ Integer.bitCount(h1)) + (h3 + state) * 849;
            h0 = h3 + ((state + h3) * 173 - (h1 - h3));
            h1 += Integer.rotateLeft(h0, h0 & 0x1f) + state * state;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h0, 25) ^ state ^ h1) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Derives one int per position for up to 32 elements from the evolving registers, then sorts
     * those derived values ascending, or descending when the flag is set; the result has the
     * capped length.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131722;
        int h1 = reverseBytes ^ 0x2ebce68a;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[cnt];
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            int h5 = h1 - state;
            int rounds = 3;
            // Three rounds with next 2, 1, 0; the first arm fires when h5 times next equals state,
            // which for next 0 means state is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h5 * next == state) {
                    state += (h0 + h0) * 227;
                } else {
                    h5 ^= (h5 ^ state) + Integer.rotateLeft(h5, next & 0x1f);
                }
                rounds = next;
            }
            int h7 = h0 + (Integer.lowestOneBit(h5) ^ state);
            state ^= h5 - this.seed;
            h0 = h7 ^ Integer.rotateLeft(h5, state & 0x1f) - (h5 - h7);
            h1 = h5 ^ h5 - h0 - (state + h5);
            sorted[idx] = Integer.rotateLeft(h0, 31) ^ state ^ h1;
        }
        // insertion sort of the derived values
        for (int idx = 1; idx < cnt; idx++) {
            int current = sorted[idx];
            int j;
            // Strict comparison stops at equal values, so equal values are never moved past one
            // another; at most 32 elements keeps the quadratic cost small.
            for (j = idx - 1; j >= 0 && (descending ? sorted[j] < current : sorted[j] > current); j--) {
                sorted[j + 1] = sorted[j];
            }
            // j stopped one slot left of the insertion point, so it is moved forward before
            // storing.
            j++;
            sorted[j] = current;
        }
        return sorted;
    }

    /**
     * Mixes one int through fixed steps and two conditional rounds, returning a sum of a shift and
     * a rotation of h2 XORed with a rotation of h4 minus h2.
     */
    public int mixSpread(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x2ebce633;
        int h3 = h1 ^ 784131635 - h2 - (value + h2);
        int h4 = 784131635 + ((h2 | 0x2ebce633) ^ h2 & 0x332);
        int rounds = 2;
        do {
            if ((h3 ^ h3) >= rounds) {
                h2 ^= (h3 | h4) ^ h3 & 0x211 ^ ((h2 | h2) ^ h2 & 0x3e1);
            } else {
                h4 -= (h3 ^ rounds) - Integer.rotateRight(h3, h3 & 0x1f);
            }
        } while (--rounds > 0);
        return (h2 << (h3 & 0x1f)) + Integer.rotateLeft(h2, h2 & 0x1f) ^ Integer.rotateLeft(h4, 2) - h2;
    }

    /**
     * Spreads at most 64 characters, read from last to first, over 3 buckets, adding 1 to 4 per
     * character; a null or empty text gives three zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 784131116;
        int h1 = bitCount ^ 0x2ebce42c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int branch = (h1 ^ h0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 ^= h1;
                } else {
                    int both = h1 | h1;
                    h1 -= (h1 & 0x294 ^ both) + (both ^ h1 & 0x18a);
                }
            } else {
                state -= Integer.reverse(ch) ^ state;
            }
            state ^= h0 & 0x10f ^ (h0 | h0) ^ h1 + state;
            int h4 = h1 - Integer.rotateLeft(h1, this.seed & 0x1f);
            h0 = state + state + this.seed * state;
            int rounds = 4;
            // Four rounds, each either folding h0 and h4 into state or subtracting state minus h0
            // from h4.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(h4) ^ h0) == h0) {
                    state += (this.seed ^ h0) - (state - h4);
                } else {
                    h4 -= state - h0;
                }
                rounds = next;
            }
            int h6 = state - state + (h4 ^ h0);
            h1 = h6 - (h6 * state - (Integer.reverse(h6) ^ h0));
            // Clearing the sign bit keeps the index in 0 to 2; a mix of 7 after masking selects
            // bucket 1.
            buckets[((Integer.rotateLeft(h0, 7) + h1 ^ state) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces running differences of packed words over up to 32 elements: out[i] is 0 minus the
     * wrapping sum of words 0 through i.
     */
    public long[] subtractLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131961;
        int h1 = reverseBytes ^ 0x2ebce779;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int v = values[idx];
            // Compares the wrapped XOR with h0, choosing whether h1 or state absorbs the element;
            // the element value enters only in the second arm.
            if ((Integer.lowestOneBit(h1) ^ h0) > h0) {
                h1 = h1 + (h1 + h1 - ((h0 | state) ^ h0 & 0x3bd)) - (state >>> (h0 & 0x1f));
            } else {
                state = state + v ^ Integer.rotateLeft(h0, h0 & 0x1f);
            }
            state ^= h1 ^ h1 ^ (h1 + state) * 197;
            h0 -= this.seed + h1;
            h1 += Integer.rotateRight(h0, h1 & 0x1f);
            acc -= (long) (Integer.rotateLeft(h0, 21) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed byte per input byte, up to 32, with the variant reversed into the starting
     * registers.
     */
    public byte[] xorBytes(byte[] data, int variant) {
        int h1 = variant ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 784131099;
        int h3 = reverse ^ 0x2ebce41b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int h6 = h3 + ((h1 >>> (this.seed & 0x1f)) + Integer.rotateRight(h3, h3 & 0x1f));
            Integer.rotateLeft(h2, h1 & 0x1f);
            // Two rounds subtracting h6 minus seed from h1.
            for (int round = 0; round < 2; round++) {
                h1 -= h6 - this.seed ^ (h6 ^ h6);
            }
            // Two low bits of h2 plus h1 choose the update; arm 1 is the only place besides the
            // last steps where the byte enters.
            int branch = h2 + h1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h6 -= h1 & 0x258 ^ (this.seed | h1);
                } else {
                    h2 -= (h1 << (h6 & 0x1f)) + h1 * b;
                }
            } else {
                Integer.rotateLeft(h1, h6 & 0x1f);
            }
            int base = this.seed;
            h2 ^= h2 >> (base & 0x1f);
            h3 = (h2 + base) * 705 + Integer.rotateLeft(h6, base & 0x1f) + this.seed * h2;
            h1 = (h2 ^ b) - ((h2 | h3) ^ h2 & 0x36a);
            // The cast keeps the low 8 bits of (rotl(h2,2) minus h3) XOR h1.
            out[idx] = (byte) (Integer.rotateLeft(h2, 2) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long, reading each row's cells
     * from right to left; null rows are skipped and ragged rows use their own lengths.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 784131914;
        int h1 = reverseBytes ^ 0x2ebce74a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indexes from the row's own capped length, so a 20-cell row reads indexes 15
                    // down to 0.
                    int cell = rows[r][cols - 1 - c];
                    for (int round = 0; round < 2; round++) {
                        h0 -= (h1 ^ h1) + Integer.rotateRight(h0, h1 & 0x1f);
                    }
                    int rotated = Integer.rotateLeft(h0, h0 & 0x1f);
                    int base = this.seed;
                    int h6 = rotated + h0 * base;
                    // Subtracting twice state from state negates it, so state flips sign at every
                    // cell.
                    state -= state + state;
                    h0 ^= base ^ h6;
                    // The cell enters only here, as the shift on h0, so only its low five bits
                    // count.
                    h1 = (h0 >> (cell & 0x1f)) - Integer.rotateLeft(state, h6 & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h0, 28) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, walking from last to first, into one packed long, with each long's
     * halves XORed into one int before mixing.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h0 = 784131651;
        int h1 = reverse ^ 0x2ebce643;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < cnt; idx++) {
            long v = values[cnt - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            state += Integer.rotateRight(h1, this.seed & 0x1f) - (state - state);
            Integer.rotateLeft(state, folded & 0x1f);
            // Four rounds that fold a seed rotation of h0 plus twice h0 into h1.
            for (int round = 0; round < 4; round++) {
                h1 ^= Integer.rotateLeft(h0, this.seed & 0x1f) + (h0 + h0);
            }
            int h5 = h0 - (((this.seed | h1) ^ h1 & 0x34b) - Integer.rotateLeft(h0, h0 & 0x1f));
            int h6 = h5 + Integer.rotateLeft(h1, h5 & 0x1f);
            h0 = h6 + (h1 - folded ^ h1 - h6);
            for (int round = 0; round < 2; round++) {
                // Two rounds choosing whether h1 or h0 changes, by comparing h0 XOR the round
                // number with state.
                if ((h0 ^ round) <= state) {
                    h1 += Integer.lowestOneBit(h1) ^ state;
                } else {
                    h0 ^= state * state;
                }
            }
        }
        // The high word is (rotl(h0,20) plus h1) XOR state and the low word is h0, masked so its
        // sign does not clear the high word.
        return (long) (Integer.rotateLeft(h0, 20) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }
}
