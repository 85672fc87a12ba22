/*
 * Deterministic bit-mixing routines that turn ints, strings, arrays and maps into hashes, packed
 * longs, chunk lists, printable codes, histograms and tagged counts. Every method seeds its own
 * local registers (mix, acc, key and similar) from the public state field and fixed constants. It
 * then walks a capped prefix of its input (32 elements or 64 characters in most methods) through
 * rotations, byte reversals, wrapping multiplies and branch choices, and folds the registers into
 * the result. No method writes state, so the methods can be called in any order, but reassigning
 * state changes their outputs. Null reference inputs act like empty ones.
 */
package app.hash58;

import app.hash117.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final, so behaviour cannot be changed by subclassing; instances differ only through the value
 * held in state.
 */
public final class HashMixer5 {
    /**
     * Seed read by every method; it is public and non-final, so any assignment from outside
     * changes all later results of this instance.
     */
    public int state = 942307;
    /**
     * Final and assigned only by the constructor, to the same constant for every instance.
     */
    public final long salt;

    /**
     * Sets only salt; state keeps its field initializer.
     */
    public HashMixer5() {
        salt = 403648188L;
    }

    /**
     * Hashes one int in a fixed number of steps: mixes it with state, picks one of three
     * adjustments from two low bits, runs a two-pass loop on key, then folds. The low two bits of
     * result ^ key select the arm: 0 adjusts key through an OR mask, 1 rewrites key with a
     * multiply, and 2 or 3 scale result.
     */
    public int scramble(int input) {
        // reverseBytes swaps byte order, so the low byte of state ^ input moves to the top, e.g.
        // 0x000000AB becomes 0xAB000000.
        int mixed = Integer.reverseBytes(state ^ input) ^ 0x180f30b4;
        // Equals 3 * mixed - input, with wrapping int overflow.
        int result = mixed + mixed + (mixed - input);
        int key = state ^ 0x180f30b4;
        int branch = (result ^ key) & 3;
        if (branch != 0) {
            if (branch != 1) {
                result += (input + result) * 591;
            } else {
                key -= (input + 403648692) * 49 - (key - 403648692);
            }
        } else {
            key -= (0x180f30b4 | key) ^ 0x90;
        }
        // The do-while body runs exactly twice, with rounds 2 and then 1; the predecrement stops
        // it at zero.
        int rounds = 2;
        do {
            if ((key ^ rounds) == key) {
                result = (result + result) * 675;
            } else {
                key += Integer.bitCount(403648692) ^ 0x180f30b4;
            }
        } while (--rounds > 0);
        // bitCount is in 0..32, so the XOR flips at most key's low six bits before the sum is
        // added to result.
        int folded = result + (Integer.bitCount(result) ^ key);
        // Java binds + tighter than ^, so this is (rotated constant + folded) ^ key; the same
        // precedence (shifts above &, & above ^, ^ above |, arithmetic above all of them) holds in
        // every expression of this class.
        return Integer.rotateLeft(403648692, 28) + folded ^ key;
    }

    /**
     * Cuts the first up-to-64 characters, read back to front, into chunks, with cut points decided
     * by a running mix of state and the characters. Each chunk holds its characters in reversed
     * order: for "abc" with no cuts the result is {"cba"}. Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int s = state;
        int acc = 403648608;
        // bitCount(s) is in 0..32, so c starts as the constant with only its low six bits possibly
        // changed.
        int c = Integer.bitCount(s) ^ 0x180f3060;
        String text = (input != null) ? input : "";
        // Only the first 64 characters take part, so the concatenated chunks are never longer than
        // 64 characters.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        // Characters are read from the end of the text towards its start
        for (int i = 0; i < limit; i = i + 1) {
            char ch = text.charAt(limit - 1 - i);
            // acc ^ acc is zero, so this arm runs whenever s is non-negative.
            if ((acc ^ acc) <= s) {
                acc -= (s + ch) * 991;
                // s ^ s is zero, so s becomes c shifted left by the low five bits of the
                // character.
                s = (s ^ s) + (c << (ch & 0x1f));
            } else {
                c = (c + acc) * 671;
            }
            c += (state + s) * 383;
            int step = s + acc ^ Integer.rotateRight(c, s & 0x1f);
            int twisted = step + ((step ^ state) - (step + state) * 275);
            s = twisted + (((state | c) ^ c & 0x1a0) - Integer.rotateLeft(twisted, twisted & 0x1f));
            current.append(ch);
            // A chunk closes when the low three bits of the expression are zero; the character
            // just appended is the last one in that chunk.
            if (((Integer.rotateLeft(acc, 13) - c ^ s) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut and adds nothing when the final character closed
        // a chunk, so no chunk is ever empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes an int after first passing it through IntScrambler.mixIntRounds, then mixes the
     * result p with state over fixed two-step loops. shift, the low five bits of p, is reused both
     * to rotate key and in the final fold.
     */
    public int deriveMix(int input) {
        int p = new IntScrambler().mixIntRounds(input);
        int mixed = state ^ p;
        int key = Integer.reverse(mixed) ^ 0x180f2ed9;
        // Groups as 403648217 - ((key * p) ^ (mixed + p)).
        int acc = 403648217 - (key * p ^ mixed + p);
        int shift = p & 0x1f;
        // mixed is shifted left by key's low five bits, so bits pushed past bit 31 are lost,
        // unlike the rotation that is added to it.
        int extra = (mixed << (key & 0x1f)) + Integer.rotateRight(key, shift);
        Integer.reverse(acc);
        Integer.rotateLeft(extra, shift);
        // Two passes; acc does not change inside the loop, so highestOneBit gives the same single
        // bit both times, or zero when acc is zero.
        for (int round = 0; round < 2; round++) {
            mixed += Integer.highestOneBit(acc) ^ mixed ^ extra + mixed;
        }
        int remaining = 2;
        // The post-decrement means the body sees remaining as 1 and then 0, so
        // Integer.reverse(remaining) is first 0x80000000 and then 0.
        while (remaining-- > 0) {
            mixed += state + mixed;
            extra += (mixed + acc) * 989 - (Integer.reverse(remaining) ^ acc);
        }
        int folded = mixed ^ (Integer.reverseBytes(acc) ^ extra);
        return Integer.rotateLeft(acc - (Integer.rotateLeft(folded, shift) + ((state | folded) ^ folded & 0x3cf)), 23) + extra ^ folded;
    }

    /**
     * Turns up to MAX_ELEMENTS ints into a running total of packed longs: each element updates acc
     * and c, the packed value is subtracted from the total, and the total is stored at that index.
     * output[i] therefore depends on every element up to i; if the packed values were 5 and 7, the
     * outputs would be -5 and -12.
     */
    public long[] accumulateLongs(int[] values) {
        int s = state;
        int acc = 403648997;
        int c = Integer.bitCount(s) ^ 0x180f31e5;
        // Null gives limit 0 and an empty array; longer arrays are truncated to MAX_ELEMENTS
        // entries.
        int limit = values == null ? 0 : Math.min(values.length, MAX_ELEMENTS);
        long[] output = new long[limit];
        long cumulative = 0L;
        for (int i = 0; i < limit; i = i + 1) {
            int current = values[i];
            // s ^ s is zero; grouped, this is c ^ ((c | current) ^ (c & 0x149)).
            int mixedKey = c ^ ((c | current) ^ c & 0x149 ^ (s ^ s));
            int step = acc ^ s - acc + (state ^ mixedKey);
            acc = step + ((step | current) ^ step & 0x27e);
            c = mixedKey + (Integer.rotateLeft(s, acc & 0x1f) + mixedKey * s);
            // Two fixed passes that feed c into acc and acc back into c.
            for (int round = 0; round < 2; round++) {
                c -= acc + acc + (acc + current) * 935;
                acc = acc * acc ^ Integer.rotateRight(c, c & 0x1f);
            }
            // The two low bits give a branch in 0..3, and each arm updates a different register.
            int branch = ((acc | c) ^ acc & 0x21d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            c = acc * s;
                        } else {
                            c ^= (acc ^ c) + current * acc;
                        }
                    } else {
                        acc += c - acc;
                    }
                } else {
                    acc += s;
                }
            } else {
                c = (c & 0xdf ^ (c | c)) + (s >>> (acc & 0x1f));
            }
            // The high 32 bits come from the rotated-acc expression and the low 32 bits from acc.
            // Masking with 0xffffffffL stops a negative acc from sign-extending over the high
            // half. The subtraction wraps in long arithmetic.
            cumulative -= (long) (Integer.rotateLeft(acc, 9) ^ s ^ c) << 32 ^ acc & 0xffffffffL;
            output[i] = cumulative;
        }
        return output;
    }

    /**
     * Uses the same chunking scheme as splitChunks, with its own register updates and a coarser
     * cut test: a chunk closes when the low two bits of the final expression are zero. Characters
     * come from the first 64 of the text, read back to front.
     */
    public String[] splitReversedChunks(String input) {
        int mix = state;
        int acc = 403648326;
        int key = Integer.reverse(mix) ^ 0x180f2f46;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int rounds = 1;
            // Runs exactly once, with rounds 0 inside the body.
            while (rounds-- > 0) {
                // key ^ acc differs from acc exactly when key is non-zero.
                if ((key ^ acc) != acc) {
                    mix += (acc + key) * 425;
                } else {
                    acc += (state | key) ^ key & 0x200;
                }
            }
            key = (key ^ ((mix | mix) ^ mix & 0x356)) + (acc - state);
            // >>> binds tighter than &, so mix is shifted right by its own low five bits and then
            // two bits are kept.
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = Integer.rotateLeft(acc, ch & 0x1f);
                    } else {
                        acc -= Integer.rotateRight(mix, key & 0x1f);
                    }
                } else {
                    key ^= (acc + acc) * 397 ^ mix - state;
                }
            } else {
                mix ^= acc - acc;
            }
            // Integer.reverse moves the 16 character bits into the upper half of the word, while
            // the next step adds ch at the bottom.
            mix ^= Integer.reverse(ch) ^ key;
            acc += (mix + ch) * 7;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 23) ^ mix ^ key) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like accumulateLongs, builds running differences of packed longs over at most 32 elements,
     * with a branch that is taken only when mix is zero.
     */
    public long[] accumulateMixedLongs(int[] values) {
        int mix = state;
        int acc = 403648898;
        int key = Integer.reverseBytes(mix) ^ 0x180f3182;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[limit];
        long cumulative = 0L;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int step;
            // mix + key equals key exactly when mix is zero, wrapping included.
            if (mix + key == key) {
                mix -= (state + key) * 977 ^ (Integer.bitCount(acc) ^ mix);
                step = acc + ((state | mix) ^ mix & 0x3d9);
            } else {
                step = acc - state ^ (acc + current) * 549;
            }
            int scaled = step * state;
            int twisted = mix ^ (scaled << (state & 0x1f)) - ((key | current) ^ key & 0x162);
            acc = scaled ^ Integer.rotateRight(key, current & 0x1f);
            // key >> (key & 0x1f) is an arithmetic shift, so a negative key always yields a
            // negative term here.
            key += ((current | twisted) ^ twisted & 0xcd) - (key >> (key & 0x1f));
            mix = twisted - (state * twisted ^ twisted + state);
            // High half from (rotated acc + key) ^ mix, low half from acc without sign extension;
            // the difference wraps in long arithmetic.
            cumulative -= (long) (Integer.rotateLeft(acc, 2) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            output[i] = cumulative;
        }
        return output;
    }

    /**
     * Scales each of up to 32 doubles to value * m / (|key| + 1), with m between 1 and 128 taken
     * from the registers. Example: value 2.0, masked bits 3 so m = 4, and key -1 give 2.0 * 4 / 2
     * = 4.0. The divisor is at least 1, so there is no division by zero, and NaN or infinite
     * inputs stay NaN or infinite under IEEE 754.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int acc = 403648226;
        int key = Integer.bitCount(mix) ^ 0x180f2ee2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are low
            // mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            key = key - (acc ^ mix) + (acc - mix);
            // Rotating key by mix's low five bits and keeping two bits picks one of four register
            // updates.
            int branch = Integer.rotateRight(key, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = mix + mix;
                    } else {
                        key = mix ^ bits;
                    }
                } else {
                    acc -= (acc + acc) * 583;
                }
            } else {
                key += (key + acc) * 21 - (mix ^ mix);
            }
            acc += mix >> (state & 0x1f);
            int rounds = 2;
            // The body sees rounds as 1 and then 0.
            while (rounds-- > 0) {
                if (((mix | rounds) ^ mix & 0x3df) == 9) {
                    key += state * key;
                } else {
                    key ^= Integer.reverseBytes(state) ^ mix;
                }
            }
            // key is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 6) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return output;
    }

    /**
     * Combines two ints into one. first enters the XORed seed, the rotation amount and a multiply,
     * while second enters only the seed, so the arguments are not treated symmetrically.
     */
    public int combinePair(int first, int second) {
        int key = Integer.reverseBytes(second ^ first ^ state) ^ 0x180f3163;
        // The rotation amount is the low five bits of first; key * key wraps.
        int acc = Integer.rotateRight(403648867, first & 0x1f) - key * key;
        // Signed comparison; the arm chosen decides whether key or acc is rewritten before the
        // fold.
        if ((acc ^ 0x180f3163) < first) {
            key = (key ^ key << (acc & 0x1f)) + (acc - 403648867);
        } else {
            acc = Integer.rotateRight(403648867, acc & 0x1f);
        }
        int step = key + (first * acc ^ state + 403648867);
        int folded = step + (Integer.rotateRight(step, step & 0x1f) + Integer.rotateRight(acc, 3));
        return Integer.rotateLeft(403648867, 12) + folded ^ acc;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. count is also mixed into the seed, so the list for 5 need not be a prefix of
     * the list for 6.
     */
    public List<Long> generateLongSequence(int count) {
        int mixed = state ^ count;
        int acc = 403648637;
        int key = Integer.bitCount(mixed) ^ 0x180f307d;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = key - (acc >> (mixed & 0x1f));
            int twist;
            // step - state differs from step exactly when state is non-zero.
            if (step - state != step) {
                step += (mixed ^ i) - ((mixed | i) ^ mixed & 0x21);
                twist = mixed - acc ^ ((acc | mixed) ^ acc & 0x3d7);
            } else {
                twist = (acc << (step & 0x1f)) - (acc + mixed) * 95;
            }
            // step - step is zero, so key becomes step plus twist arithmetically shifted by step's
            // low five bits.
            key = step + ((twist >> (step & 0x1f)) + (step - step));
            int shift = twist & 0x1f;
            int rotated = Integer.rotateLeft(key, shift);
            acc = Integer.rotateRight(mixed, shift) ^ rotated;
            // High half from (rotated acc + key) ^ mixed, low half from acc masked to avoid sign
            // extension.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Maps the first up-to-64 characters, read back to front, to one output character each, so the
     * result is as long as that prefix. Output position 0 comes from the last character of the
     * prefix. Each later output character also depends on the characters read before it, through
     * mix and key.
     */
    public String encodePrintable(String input) {
        int mix = state;
        int key = Integer.reverse(mix) ^ 0x180f313b;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            key -= Integer.highestOneBit(403648827) ^ key;
            int step;
            // The multiplication wraps, so this comparison turns on overflow rather than on the
            // plain size of key + ch.
            if ((key + ch) * 893 < key) {
                step = mix + (key * key - (0x180f313b ^ ch));
                key += Integer.rotateLeft(step, state & 0x1f);
            } else {
                step = mix - (403648827 + mix - (mix >>> 27));
            }
            int twisted = step + (state + 403648827 + Integer.rotateLeft(step, ch & 0x1f));
            mix = ((twisted | twisted) ^ twisted & 0x325) - Integer.rotateRight(key, twisted & 0x1f);
            // Output stays within the printable range 32..95
            encoded.append((char) (((Integer.rotateLeft(403648827, 14) ^ mix ^ key) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Computes the greatest common divisor of two positive values derived from first and second
     * and XORs it with a mix of the registers. Example: derived values 12 and 8 pass through (12,
     * 8), (8, 4), (4, 0), and 4 XOR the mix is returned.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ state;
        int acc = mixed - (Integer.bitCount(mixed) ^ 0x180f310f);
        int key = 0x180f310f ^ (state ^ mixed);
        int extra = acc ^ mixed + first;
        // The do-while runs three times, with rounds 3, 2 and 1.
        int rounds = 3;
        do {
            if (mixed * key == key) {
                mixed -= key ^ mixed;
            } else {
                extra -= Integer.rotateRight(mixed, mixed & 0x1f) + mixed * mixed;
            }
        } while (--rounds > 0);
        int shift = key & 0x1f;
        Integer.rotateRight(key, shift);
        for (int round = 0; round < 4; round++) {
            mixed += Integer.rotateRight(key, shift) ^ extra + mixed;
        }
        // Math.abs on the long value keeps Integer.MIN_VALUE positive (2147483648), and adding a
        // byte plus 1 makes x at least 1. Both values therefore start at 1 or more, so the % is
        // never reached with a zero divisor.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int on the right groups as mixed ^ (rotateLeft(key, 7) - extra) and is
                // sign-extended to long before the XOR, so a negative mix sets all upper 32 bits
                // of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(key, 7) - extra);
            }
            y = previous % x;
        }
    }

    /**
     * Chunks the first up-to-64 characters in their original order and returns a List, so joining
     * the chunks gives that prefix back unchanged; "abcd" may come back as [ab, cd].
     */
    public List<String> splitForwardChunks(String input) {
        int mix = state;
        int acc = 403648660;
        int key = Integer.reverseBytes(mix) ^ 0x180f3094;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Groups as (mix - ((key << (key & 0x1f)) - ((key | mix) ^ (key & 0x4b))) + acc) *
            // 215.
            int step = (mix - ((key << (key & 0x1f)) - ((key | mix) ^ key & 0x4b)) + acc) * 215;
            int twisted = key ^ key + ch;
            mix = step + (step * twisted ^ twisted + ch);
            // Four passes. acc + acc wraps, so a large positive acc can double into a negative
            // number and switch arms.
            for (int round = 0; round < 4; round++) {
                if (acc + acc > mix) {
                    acc ^= Integer.rotateLeft(mix, ch & 0x1f) - (acc ^ ch);
                } else {
                    twisted ^= (twisted << (round & 0x1f)) + mix * round;
                }
            }
            key = twisted ^ Integer.rotateRight(acc, state & 0x1f);
            current.append(ch);
            // Cut when the low three bits are zero.
            if (((Integer.rotateLeft(acc, 12) + key ^ mix) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Chunks the first up-to-64 characters back to front, closing a chunk when bit 2 (value 4) of
     * the final expression is clear rather than when a group of low bits is zero.
     */
    public String[] splitChunksOnFlag(String input) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x180f3033;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = acc + ((Integer.reverseBytes(mix) ^ acc) + (acc - mix));
            // key is rebuilt from mix for every character, not carried over from the previous one.
            int key = mix ^ 0x180f3033;
            int rounds = 2;
            while (rounds-- > 0) {
                // key shifted left by step's low five bits is compared signed, so a shift that
                // sets bit 31 makes it negative and picks the other arm.
                if (key << (step & 0x1f) >= 11) {
                    step += 403648563 * ch + (step + 403648563) * 101;
                } else {
                    key ^= (key << (key & 0x1f)) + (state ^ 0x180f3033);
                }
            }
            mix = key - (403648563 * state ^ 0x3f0d2a29) - (((state | 0x180f3033) ^ 0x32) + (403648563 - ch));
            for (int round = 0; round < 3; round++) {
                if (step - step > round) {
                    step += (0x180f3033 | step) ^ 0x33;
                } else {
                    step ^= 807297126 + (403648563 << (state & 0x1f));
                }
            }
            // acc takes the value step * (1 - state) with wrapping arithmetic.
            acc = step - state * step;
            current.append(ch);
            if (((Integer.rotateLeft(403648563, 21) ^ mix ^ acc) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes one int with three rounds of key self-mixing. rotated is recomputed at the start of
     * each round, so the returned value uses key as it stood before the third update, while key
     * itself includes all three updates.
     */
    public int rotateMix(int input) {
        int mixed = state ^ input;
        int key = 0x180f30a9 ^ Integer.reverse(mixed);
        // Unsigned shift by key's low five bits; a shift of 0 leaves mixed unchanged.
        int shifted = mixed >>> (key & 0x1f);
        int step = (shifted ^ key) + (shifted + shifted) * 9;
        Integer.reverse(mixed);
        int rounds = 3;
        int rotated;
        do {
            rotated = Integer.rotateRight(key, input & 0x1f);
            key ^= Integer.rotateRight(key, step & 0x1f) ^ (state ^ step);
        } while (--rounds > 0);
        int folded = step + ((input | step) ^ step & 0xab);
        return Integer.rotateLeft(folded - folded * key, 18) ^ rotated ^ key;
    }

    /**
     * Derives one int per element, for up to 32 elements, and returns them sorted, so after
     * sorting output[i] no longer lines up with values[i].
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = state;
        int acc = 403649129;
        int key = Integer.reverse(mix) ^ 0x180f3269;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int step = mix - ((acc >> (acc & 0x1f)) - (Integer.reverse(key) ^ mix));
            acc -= ((key | step) ^ key & 0xf7) - (current + key) * 25;
            mix = acc - key ^ acc * state - (step ^ state);
            int rounds = 4;
            while (rounds-- > 0) {
                // Checked four times, with rounds 3, 2, 1 and 0 in the body; the condition reads
                // key, which the first arm changes, so the arms can alternate between rounds.
                if (((key | state) ^ key & 0x147) != key) {
                    key += Integer.highestOneBit(state) ^ acc ^ (acc + mix) * 631;
                } else {
                    acc = acc - mix + (acc - rounds);
                }
            }
            output[i] = Integer.rotateLeft(acc, 10) - key ^ mix;
        }
        // Selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            // best tracks the index of the smallest, or largest, value in output[i..limit-1], and
            // the strict comparison keeps the earliest of equal values. Ascending on {5, 1, 3}: i
            // = 0 swaps 5 and 1 giving {1, 5, 3}, then i = 1 swaps 5 and 3 giving {1, 3, 5}.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            // When best equals i, this swaps an element with itself and leaves the array
            // unchanged.
            int swap = output[i];
            output[i] = output[best];
            output[best] = swap;
        }
        return output;
    }

    /**
     * Sorts up to 32 values into buckets 0..6 keyed by a register hash and stores each value XORed
     * with key. The map keeps buckets in the order they first receive a value, and each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int acc = 403648386;
        int key = Integer.reverse(mix) ^ 0x180f2f82;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            acc -= state + key;
            // acc ^ acc is zero, so step starts as key; the loop then overwrites it.
            int step = key - (acc ^ acc);
            mix += (mix | mix) ^ mix & 0x3e5;
            int rounds = 1;
            while (rounds-- > 0) {
                step = acc + current;
                acc -= (mix | rounds) ^ mix & 0x19a;
            }
            int twisted = step - (mix - current);
            // Wrapping arithmetic makes this -current, so the stored value below is current ^
            // -current: for current 1 that is 1 ^ -1 = -2, and for 0 it is 0.
            key = twisted - (twisted + current);
            // Clearing the sign bit keeps the remainder non-negative, so bucket is always in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 10) + key ^ mix) & 0x7fffffff) % 7;
            List<Integer> group = buckets.get(bucket);
            // A list is created only the first time a bucket number appears.
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(Integer.valueOf(current ^ key));
        }
        return buckets;
    }

    /**
     * Transforms up to 32 bytes into as many output bytes; each output byte draws on its input
     * byte, seed, state and all earlier bytes through mixed, acc and key.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int mixed = seed ^ state;
        int acc = 403648768;
        int key = Integer.reverse(mixed) ^ 0x180f3100;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte current = data[i];
            // current is a signed byte, so Integer.reverse works on its sign-extended int: -1
            // reverses to -1, and 1 reverses to 0x80000000.
            int step = (mixed - (state + key) ^ Integer.reverse(current)) - (Integer.bitCount(key) ^ key);
            int extra;
            // Compares against the signed byte value, in the range -128..127.
            if (((acc | key) ^ acc & 0x2c7) < current) {
                // step ^ step is zero, so this arm clears key.
                key = step ^ step;
                extra = (state + step) * 117;
            } else {
                extra = acc - acc;
            }
            mixed = step ^ extra;
            // acc - acc cancels, so acc becomes mixed + (highestOneBit(current) ^ old acc); for a
            // negative byte, highestOneBit gives 0x80000000 because of sign extension.
            acc += mixed - acc + (Integer.highestOneBit(current) ^ acc);
            // The cast keeps only the low eight bits.
            output[i] = (byte) (Integer.rotateLeft(acc, 9) - key ^ mixed);
        }
        return output;
    }

    /**
     * Hashes the first up-to-64 characters, read back to front, together with seed; characters
     * past 64 never affect the result. Null and empty text return a fold of the starting
     * registers.
     */
    public int hashString(String input, int seed) {
        int mixed = seed ^ state;
        int acc = 403648781;
        int key = Integer.reverseBytes(mixed) ^ 0x180f310d;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            key += text.charAt(limit - 1 - i);
            int step = acc - (mixed - acc - Integer.rotateLeft(key, mixed & 0x1f));
            int twisted = mixed ^ (key ^ step) - (step ^ mixed);
            key += twisted - step;
            mixed = twisted ^ (state + twisted ^ (key + twisted) * 905);
            acc = step + key * step;
            int rounds = 1;
            while (rounds-- > 0) {
                // acc is shifted arithmetically by mixed's low five bits and compared signed with
                // mixed.
                if (acc >> (mixed & 0x1f) >= mixed) {
                    key += key ^ acc;
                } else {
                    acc += key ^ key;
                }
            }
        }
        return Integer.rotateLeft(acc, 3) - key ^ mixed;
    }

    /**
     * Like encodePrintable, emits one character in 32..95 for each of the first 64 input
     * characters, read back to front. Each character comes from three successive unsigned right
     * shifts of mix followed by three additive rounds.
     */
    public String encodeShiftedPrintable(String input) {
        int mix = state;
        int acc = 403649135;
        int key = Integer.reverseBytes(mix) ^ 0x180f326f;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh array for each character, so all three shift amounts are computed from the
            // values at the start of the step before any is applied.
            int[] shifts = new int[3];
            char ch = text.charAt(limit - 1 - i);
            int step = ((key ^ key) + (acc ^ mix)) * mix;
            shifts[0] = Integer.highestOneBit(state) ^ key;
            shifts[1] = step >>> (ch & 0x1f);
            shifts[2] = step + mix;
            for (int round = 0; round < 3; round++) {
                // Each amount is masked to 0..31; three shifts that total 32 or more leave mix at
                // zero.
                mix >>>= shifts[round] & 0x1f;
            }
            for (int round = 0; round < 3; round++) {
                step += step ^ mix;
                mix += key - state;
            }
            acc = step - (((step | state) ^ step & 0x314) - ((ch | step) ^ step & 0xa9));
            key -= Integer.bitCount(state) ^ key ^ (mix ^ key);
            encoded.append((char) (((Integer.rotateLeft(acc, 8) ^ mix ^ key) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Counts strings after tagging each with a hex suffix. A key is the trimmed string (null
     * becomes "") plus the suffix, and its count is how often that exact tagged string occurred.
     * mix and key evolve only from state and their own values, so the suffix depends on the
     * position in the array, not on the text.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int mix = state;
        Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int key = 403649134;
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int step = ((mix | key) ^ mix & 0x1e4) - (key + key) * 143;
            mix -= step ^ state ^ (Integer.reverse(state) ^ key);
            key -= state ^ mix;
            int rounds = 2;
            do {
                Integer.reverse(state);
            } while (--rounds > 0);
            Integer.reverse(state);
            int twisted = mix * key - (Integer.highestOneBit(key) ^ mix);
            // The masked value is 0..31, so toHexString adds one or two lowercase digits, e.g. 10
            // gives "a" and 26 gives "1a". Different strings can therefore share a key: "a1" with
            // 0 and "a" with 16 both give "a10".
            String tagged = (value == null ? "" : value.trim()) + Integer.toHexString((mix ^ Integer.rotateLeft(key, 3) - twisted) & 0x1f);
            Integer count = counts.get(tagged);
            // total is 1 on the first sighting and one more than the stored count otherwise.
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Spreads the first up-to-64 characters, read back to front, over 15 bins. Each character adds
     * a weight of 1 to 4 to one bin, so the bins sum to between n and 4n for n characters, and
     * empty text leaves every bin at zero.
     */
    public int[] buildHistogram(String input) {
        int mix = state;
        int acc = 403648484;
        int key = Integer.reverseBytes(mix) ^ 0x180f2fe4;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = acc - state * key;
            int branch = Integer.rotateLeft(key, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Groups as (mix & 0x2c7) ^ (mix | key) ^ (lowestOneBit(step) ^ mix).
                    mix = mix & 0x2c7 ^ (mix | key) ^ (Integer.lowestOneBit(step) ^ mix);
                } else {
                    key ^= (mix | step) ^ mix & 0x25a;
                }
            } else {
                mix -= key * ch;
            }
            mix += ((key | ch) ^ key & 0x3b3) + (step + ch);
            int rounds = 2;
            // The do-while runs twice.
            do {
                mix ^= (step | step) ^ step & 0xd5;
                step -= Integer.rotateLeft(mix, key & 0x1f) ^ ((mix | step) ^ mix & 0x388);
            } while (--rounds > 0);
            key ^= ch;
            acc = step - step * mix;
            // Masking the sign bit keeps the index in 0..14; the weight comes from key's two low
            // bits, taken after key absorbs ch.
            bins[((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs into one packed long, walking the first 32 elements from last to first.
     * Each value is reduced to 32 bits (low half XOR high half) before mixing.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int acc = 403648491;
        int key = Integer.reverseBytes(mix) ^ 0x180f2feb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // Example: 0x0000000100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc -= Integer.rotateRight(mix, acc & 0x1f);
            int rounds = 3;
            // The body runs three times.
            while (rounds-- > 0) {
                if ((key ^ mix) <= key) {
                    mix += Integer.lowestOneBit(acc) ^ mix ^ mix * folded;
                } else {
                    key ^= (acc + mix) * 243 ^ key >>> (mix & 0x1f);
                }
            }
            int step;
            if (mix * acc < mix) {
                step = key - state + (acc >>> (mix & 0x1f));
                key -= ((acc | folded) ^ acc & 0x287) + state * acc;
            } else {
                step = mix * state ^ (acc ^ folded);
            }
            // XORing step with itself twice leaves step, so twisted equals step.
            int twisted = step ^ step ^ step;
            int scaled = (twisted + folded) * 509;
            mix = twisted ^ Integer.reverseBytes(folded) ^ scaled;
        }
        // Packs the final fold into the high half and acc into the low half; an empty array
        // returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(acc, 7) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same shape as foldLongs, with different register updates: it folds each value to 32 bits,
     * reads the first 32 elements back to front, and packs the registers into one long.
     */
    public long digestLongs(long[] values) {
        int mix = state;
        int acc = 403648982;
        int key = Integer.reverse(mix) ^ 0x180f31d6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // A signed comparison against the folded value chooses between recomputing both mix
            // and acc or only mix.
            if ((Integer.reverseBytes(key) ^ mix) <= folded) {
                mix = (acc << (acc & 0x1f)) - state * acc;
                acc ^= Integer.reverse(key) ^ mix ^ acc - folded;
            } else {
                mix = mix - mix + (mix & 0x266 ^ (mix | key));
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each pass assigns the same product, so acc ends as state * key.
                acc = state * key;
            }
            int step = key - (Integer.rotateRight(mix, state & 0x1f) - ((key | acc) ^ key & 0xaa));
            int twisted = step - (step ^ folded);
            key = twisted * mix - twisted * folded;
            acc = acc * key + key * key;
        }
        return (long) (Integer.rotateLeft(acc, 29) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts strings with a suffix from registers that absorb each string's hashCode, so, unlike
     * countTaggedStrings, the suffix depends on the text and on earlier strings. A null entry uses
     * hash 0 and the base text "".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mix = state;
        int acc = 403648229;
        int key = Integer.bitCount(mix) ^ 0x180f2ee5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int step = key ^ (key + hash) * 907;
            mix -= step ^ step ^ (mix ^ acc);
            acc = acc + (mix * acc - (acc - mix)) + ((state + mix) * 109 + Integer.rotateRight(mix, hash & 0x1f));
            key = step ^ (Integer.reverseBytes(state) ^ step ^ (mix ^ acc));
            // - binds tighter than &, so this is (key - acc) & 3, and values 2 and 3 share the
            // first arm.
            int branch = key - acc & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (acc >>> (state & 0x1f)) - mix * state;
                } else {
                    key ^= (hash + acc) * 559 + (mix >> (state & 0x1f));
                }
            } else {
                acc += (hash + mix) * 613 ^ (acc + hash) * 411;
            }
            // Suffix value 0..31, written as one or two lowercase hex digits.
            String tagged = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + key ^ mix) & 0x1f);
            Integer count = counts.get(tagged);
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Chunks the first up-to-64 characters back to front, like splitChunks, but returns a List and
     * cuts whenever the single lowest bit of the final expression is zero.
     */
    public List<String> splitReversedList(String input) {
        int mix = state;
        int acc = 403648734;
        int key = Integer.bitCount(mix) ^ 0x180f30de;
        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Groups as key - (key + state + (key ^ state)).
            int step = key - (key + state + (key ^ state));
            int rotated = acc + Integer.rotateLeft(step, state & 0x1f);
            acc = rotated ^ mix * rotated;
            key = step ^ ((mix | ch) ^ mix & 0x3d4) - mix * ch;
            mix = (key << (mix & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
            // mix - mix is zero, so this arm runs when mix is zero or negative.
            if (mix - mix >= mix) {
                // The final unsigned shift by the character's low five bits can clear high bits of
                // acc.
                acc = (acc ^ (Integer.rotateLeft(mix, state & 0x1f) ^ ((acc | mix) ^ acc & 0x250))) >>> (ch & 0x1f);
            } else {
                mix -= mix - ch - (acc + mix);
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 27) - key ^ mix) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces min(64, max(0, count)) packed longs while remaining counts down from limit - 1 to
     * 0; with count 3, the steps see remaining 2, 1 and 0.
     */
    public List<Long> generateCountdownSequence(int count) {
        int mixed = state ^ count;
        int acc = 403648420;
        int key = Integer.reverseBytes(mixed) ^ 0x180f2fa4;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            // For remaining 0 this is acc ^ 0, so on the last element step equals acc.
            int step = acc ^ acc * remaining;
            int twisted = mixed - (state * step - Integer.rotateRight(step, key & 0x1f));
            acc = (step + key) * 523 - remaining * key;
            int diff = acc - key;
            // acc - key == key holds exactly when acc equals 2 * key, wrapping included.
            if (diff == key) {
                int scaled = (acc + key) * 847;
                acc = scaled ^ (key + scaled) * 103 + key * key;
            } else {
                key -= ((twisted | acc) ^ twisted & 0x19c) + diff;
            }
            key -= key * acc;
            mixed = twisted + (twisted + key);
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Takes the gcd of two positive values derived from the arguments after a one-time four-way
     * branch on scaled. It then XORs the gcd with a mix of folded, acc and scaled, ending the
     * Euclid loop as gcdMix does.
     */
    public long gcdMixBranching(int first, int second) {
        int mixed = first ^ second ^ state;
        Integer.reverse(mixed);
        int acc = 403648682;
        int scaled = (403648682 + mixed) * 889;
        int shifted = mixed + 403648552;
        // Groups as ((scaled | constant) ^ (scaled & 0x233)) & 3, giving a branch in 0..3.
        int branch = ((scaled | 0x180f30aa) ^ scaled & 0x233) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    scaled ^= (scaled >> (first & 0x1f)) + (403648682 - scaled);
                } else {
                    shifted = Integer.rotateRight(shifted, state & 0x1f);
                }
            } else {
                shifted ^= 403648682 << (shifted & 0x1f);
            }
        } else {
            acc = (0x180f30aa | first) ^ 0x180f3022;
        }
        int folded = shifted - ((acc | first) ^ acc & 0x112);
        // abs on the long value, plus a byte plus one, keeps both values at least 1.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR with the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 16) ^ scaled);
            }
            y = previous % x;
        }
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys are prefix, the entry's key text
     * and a hex tag from registers that absorb each key's hashCode; values become strings. No
     * length cap applies here. The input map's iteration order drives the tags, so the same
     * entries in another order can produce different keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int mix = state;
        int acc = 403648992;
        int key = Integer.bitCount(mix) ^ 0x180f31e0;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.reverseBytes(mix) ^ key;
            }
            mix = mix + Integer.rotateRight(acc, acc & 0x1f) ^ (key + key) * 773 - state * key;
            acc = acc & 0x125 ^ (acc | mix);
            int rounds = 4;
            while (rounds-- > 0) {
                if (acc - mix != acc) {
                    key ^= (key ^ hash) + (acc + mix);
                } else {
                    acc += acc - state ^ (Integer.reverse(rounds) ^ acc);
                }
            }
            // toHexString is unsigned and gives one to eight lowercase digits. If two entries
            // produce the same composed key, the later put replaces the earlier value.
            // String.valueOf stores a null value as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Another gcd variant: the derived values use rotated and shifted, and folded is adjusted
     * twice before it enters the final XOR.
     */
    public long gcdMixRotated(int first, int second) {
        int mixed = first ^ second ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x180f2f6a;
        int acc = 403648362 - (state + mixed - (Integer.bitCount(mixed) ^ mixed));
        int step = acc - ((mixed >> (state & 0x1f)) + mixed * key);
        int shifted = step - (step << (mixed & 0x1f));
        int folded = shifted + shifted ^ key;
        // rotated is taken before the loop, so it does not see the later changes to folded.
        int rotated = Integer.rotateRight(folded, state & 0x1f);
        int rounds = 2;
        do {
            // state * folded wraps, so this signed test is not a plain size comparison.
            if (state * folded >= 29) {
                folded -= shifted + first;
            } else {
                folded -= shifted;
            }
        } while (--rounds > 0);
        // abs on long plus a byte plus one keeps both starting values at least 1.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (folded ^ (rotated ^ Integer.rotateLeft(shifted, 9)));
            }
            y = previous % x;
        }
    }

    /**
     * Hashes one int: two fixed XOR updates of mixed, then four rounds that either rebuild step
     * from diff or fold step into diff.
     */
    public int finalizeMix(int input) {
        int mixed = state ^ input;
        int key = Integer.reverseBytes(mixed) ^ 0x180f323d;
        int rounds = 2;
        // Runs twice; each update depends only on mixed and constants.
        while (rounds-- > 0) {
            mixed ^= 807298170 - (mixed - 403649085);
        }
        int step = key + (Integer.rotateLeft(mixed, state & 0x1f) ^ (key ^ state));
        int diff = mixed - input;
        for (int round = 0; round < 4; round++) {
            // diff shifted left by step's low five bits is compared signed with round, which is
            // 0..3.
            if (diff << (step & 0x1f) >= round) {
                step = (403649085 >>> (state & 0x1f)) - (Integer.reverse(403649085) ^ diff);
            } else {
                diff ^= (diff | step) ^ diff & 0x96;
            }
        }
        return Integer.rotateLeft(403649085, 30) + (step + (step + 403649085) * 837) ^ diff;
    }

    /**
     * Counts tagged strings like countHashedStrings, with its own register updates; the suffix
     * depends on each string's hashCode and on all earlier entries.
     */
    public Map<String, Integer> countSuffixedStrings(String[] values) {
        int mix = state;
        int acc = 403648501;
        int key = Integer.bitCount(mix) ^ 0x180f2ff5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int step = acc - (key + acc - (key ^ mix));
            Integer.reverse(state);
            // Three passes that feed mix into key through an OR and a masked XOR.
            for (int round = 0; round < 3; round++) {
                key += (mix | key) ^ mix & 0x30d;
            }
            mix += (step | hash) ^ step & 0x30e;
            acc = step - (mix + hash) * 287;
            key = key ^ Integer.highestOneBit(hash) ^ (mix ^ hash);
            int shift = mix & 0x1f;
            // The shift binds tighter than &, so this is 3 & (acc >> shift).
            int branch = 3 & acc >> shift;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc += hash + key + Integer.rotateRight(key, shift);
                } else {
                    mix = acc >>> (state & 0x1f) ^ Integer.rotateRight(key, shift);
                }
            } else {
                acc -= (state + acc) * 597;
            }
            // Suffix value 0..31, written as one or two lowercase hex digits.
            String tagged = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + key ^ mix) & 0x1f);
            Integer count = counts.get(tagged);
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Same contract as scaleDoubles: each of up to 32 values is multiplied by 1..128 and divided
     * by |key| + 1, with key widened before abs. The registers evolve differently, including a
     * branch on whether 2 * acc, wrapping, is at least mix.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int mix = state;
        int acc = 403648363;
        int key = Integer.reverseBytes(mix) ^ 0x180f2f6b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = key & 0x1f;
            Integer.rotateLeft(mix, shift);
            int doubled = acc + acc;
            for (int round = 0; round < 2; round++) {
                mix = mix * acc + Integer.rotateLeft(mix, shift);
            }
            mix ^= acc + state;
            if (doubled >= mix) {
                // Groups as (acc & 0x1e1) ^ (acc | mix) ^ (acc - bits).
                int step = acc & 0x1e1 ^ (acc | mix) ^ acc - bits;
                acc = step + (state + step + (Integer.reverseBytes(mix) ^ key));
            } else {
                mix -= mix - key - key * key;
            }
            int twisted = acc - ((key | key) ^ key & 0x97);
            acc = twisted ^ Integer.rotateLeft(twisted, state & 0x1f);
            output[i] = values[i] * (((Integer.rotateLeft(acc, 30) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return output;
    }

	/**
	 * Cap read only by accumulateLongs; the other array methods write their limit of 32 as a
	 * literal, so changing this constant affects that method alone.
	 */
	private static final int MAX_ELEMENTS = 32;

}
