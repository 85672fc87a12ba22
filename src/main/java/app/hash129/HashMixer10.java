/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, strings, byte arrays, int
 * grids and string maps into hashes, packed long sequences, scaled doubles, printable strings,
 * split pieces, sorted arrays or keyed buckets. Each public method seeds local accumulators named
 * mix, acc and bits from the shared state field, often combined with a salt, count or argument. It
 * then steps them through rotations, shifts, xors and multiplications that wrap silently on int
 * overflow. No method writes a field, so calls can come in any order, and each result depends only
 * on the arguments and the current value of state. Array arguments are cut to their first 32
 * elements, strings to 64 characters and grids to 16 by 16, counts are clamped to 0..64, and maps
 * are processed whole. Null array, string and map arguments act as empty.
 */
package app.hash129;

import app.hash148.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {
    /**
     * Public and mutable: every method folds it into its starting mix and often re-reads it inside
     * loops, so assigning a new value changes every later output. No method here assigns it.
     */
    public int state = 170739;
    public final long seed;

    /**
     * Sets seed to a fixed constant while state keeps its initializer, so every new instance
     * starts with identical fields and returns identical results for identical arguments.
     */
    public HashMixer10() {
        seed = 107426711L;
    }

    /**
     * Returns a new array of at most 32 elements, each the input scaled by a factor from a running
     * mix chain. The multiplier is a 7-bit value plus one (1..128) and the divisor is abs(bits)
     * plus one (at least 1), so the factor is positive and at most 128. Signs are kept, zero stays
     * zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427504;
        int bits = bitCount ^ 0x66736b0;
        int len;
        // A null array gives an empty result array, not null.
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The rotation amount is the low five bits of the double's raw IEEE bit pattern. For
            // 1.0 the pattern is 0x3FF0000000000000, whose low five bits are zero, so the rotation
            // is by 0 and mix ^= mix sets mix to 0.
            mix ^= Integer.rotateRight(mix, (int) Double.doubleToLongBits(values[idx]) & 0x1f);
            int step = bits ^ (acc ^ Integer.highestOneBit(mix)) - (bits + bits) * 621;
            int rounds = 3;
            // Three rounds. The test compares reverse(state) ^ mix with mix as signed ints, so it
            // depends on the sign and top bits after the xor.
            do {
                if ((Integer.reverse(state) ^ mix) < mix) {
                    mix -= Integer.rotateLeft(mix, step & 0x1f) + step * step;
                } else {
                    Integer.bitCount(state);
                }
            } while (--rounds > 0);
            Integer.reverse(mix);
            int base = state;
            // acc is rebuilt from step, state and the new mix, and bits is then acc shifted right
            // unsigned by state's low five bits, which feeds the divisor below.
            acc = step * base - (mix - step);
            bits = acc >>> (base & 0x1f);
            // Precedence gives ((rotl(acc,1) + bits) ^ mix) & 0x7f. For example, if that is 9 and
            // bits is 4, an input of 2.0 becomes 2.0 * 10 / 5 = 4.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) + bits ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) bits) + 1.0);
        }
        return result;
    }

    /**
     * Runs one mixing iteration per element (up to 32) and packs the final acc, mix and bits into
     * one long. A null or empty array skips the loop and packs the starting values.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427690;
        int bits = reverseBytes ^ 0x667376a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            int step = mix + Integer.rotateRight(acc, state & 0x1f);
            bits += bits >>> (step & 0x1f);
            int scaled = (acc + step) * 133;
            // bits ^ bits is zero, so this is scaled * (1 + bits) with int wraparound.
            acc = scaled + (scaled * bits - (bits ^ bits));
            int delta;
            // step - step is always zero, so the first branch runs whenever acc is non-zero and
            // the second only when acc is exactly 0.
            if (step - step != acc) {
                int base = state;
                acc ^= (acc | base) ^ acc & 0x166;
                delta = (base + acc) * 465;
            } else {
                delta = bits - step;
            }
            mix = step + delta;
            // Two rounds, each feeding the rotated bits into acc and then rebuilding bits from mix
            // and acc.
            int rounds = 2;
            do {
                acc += Integer.rotateLeft(bits, state & 0x1f);
                bits -= bits - mix - (acc ^ bits);
            } while (--rounds > 0);
        }
        // The high 32 bits hold rotl(acc,25) ^ mix ^ bits. The low 32 bits hold acc, masked with
        // 0xffffffffL because otherwise a negative acc would sign-extend and flip every high bit
        // in the final xor.
        return (long) (Integer.rotateLeft(acc, 25) ^ mix ^ bits) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive pieces. Each
     * character is appended before the split test, so no piece is empty, and joining the pieces
     * gives that prefix reversed: "abc" yields pieces that concatenate to "cba". A null or empty
     * string gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427272;
        int bits = reverseBytes ^ 0x66735c8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int step = bits + (Integer.rotateRight(bits, ch & 0x1f) ^ (acc + ch) * 969);
            // step + (mix - step) equals mix exactly, since int wraparound cancels.
            int next = step + (mix - step);
            int base = state;
            int folded = acc ^ (next + next ^ acc >> (base & 0x1f));
            Integer.bitCount(base);
            for (int round = 0; round < 2; round++) {
                mix ^= (state | folded) ^ folded & 0x345;
            }
            acc = folded - (Integer.bitCount(state) ^ next);
            bits = next + (mix >> (mix & 0x1f));
            // The branch comes from the low two bits of mix squared and picks one of the updates
            // below.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = bits * ch;
                    } else {
                        bits -= (Integer.bitCount(ch) ^ bits) + (state ^ mix);
                    }
                } else {
                    mix -= Integer.rotateLeft(mix, state & 0x1f);
                }
            } else {
                bits = (acc ^ bits) + (Integer.reverse(bits) ^ mix);
            }
            builder.append(ch);
            // Precedence gives ((rotl(acc,20) + bits) ^ mix) & 5. The piece closes when bits 0 and
            // 2 of that value are both zero.
            if (((Integer.rotateLeft(acc, 20) + bits ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece; when the loop never runs the builder is empty and nothing is
        // added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 64 characters, from last to first, into an int seeded by salt ^ state.
     * A null text hashes like an empty string, which returns rotl(acc,9) ^ mix ^ bits from the
     * starting values.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 107427025;
        int bits = reverse ^ 0x66734d1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Multiplying by mix means acc becomes 0 for any character processed while mix is 0.
            acc = (acc ^ (mix ^ ch)) * mix;
            bits += bits + ch ^ ((mix | ch) ^ mix & 0xec);
            // Three rounds, each mixing the current acc times state back into bits.
            for (int round = 0; round < 3; round++) {
                bits -= bits + mix ^ state * acc;
            }
            // The lowest set bit of the character xor bits picks the path. Values 2 and 3 both
            // take the rotate-add branch, so only 0 and 1 have their own updates.
            int branch = (Integer.lowestOneBit(ch) ^ bits) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix -= ((state | mix) ^ mix & 0x25a) - ch * acc;
                }
            } else {
                acc ^= (ch + acc) * 837;
            }
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ bits;
    }

    /**
     * Maps the first 64 characters to a string of the same length. Output position i comes from
     * input position len-1-i, so the characters are consumed in reverse. A null string becomes an
     * empty result.
     */
    public String toPrintable(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427170;
        int bits = bitCount ^ 0x6673562;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int step = bits + (mix + acc) * 715;
            acc ^= Integer.reverse(acc) ^ mix;
            int rounds = 1;
            // A single pass: rounds starts at 1 and the post-decrement ends the loop after one
            // iteration.
            while (rounds-- > 0) {
                int delta;
                if (step * mix != acc) {
                    step ^= Integer.highestOneBit(acc);
                    delta = mix + ch;
                } else {
                    delta = Integer.highestOneBit(state) ^ acc;
                }
                step += delta;
            }
            // Simplifies to ch + rotr(step, ch & 0x1f) with int wraparound, so the output char
            // depends on the current character through both terms.
            bits = step - (step - ch - Integer.rotateRight(step, ch & 0x1f));
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 3) + bits ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one long per element (up to 32), each the xor of every word generated so far, so
     * result[i] is a running xor over positions 0..i.
     */
    public long[] mixIntsToLongs(int[] values) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x6673672;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        long running = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The rotation amounts come from state and from acc's low five bits, so the step
            // changes as acc evolves.
            int step = mix ^ Integer.rotateLeft(107427442, state & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
            int base = state;
            mix = step ^ (acc >> (step & 0x1f)) - (acc + base) * 979;
            acc += (mix >> (mix & 0x1f)) - Integer.rotateLeft(107427442, base & 0x1f);
            // Four rounds; each recomputes acc from its highest set bit and the current mix.
            for (int round = 0; round < 4; round++) {
                acc = (Integer.highestOneBit(acc) ^ mix) + (mix + mix) * 285;
            }
            // The low 32 bits of each word are the same fixed constant, so in the running xor the
            // low half equals that constant at even indices and zero at odd indices. Only the high
            // half varies from element to element.
            running ^= (long) (Integer.rotateLeft(107427442, 16) - acc ^ mix) << 32 ^ 107427442 & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Combines two ints and state through fixed rounds into one int, without branches.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 107426938;
        int bits = reverse ^ 0x667347a;
        // Two rounds, so acc ends as its start value times bits squared, with wraparound.
        for (int round = 0; round < 2; round++) {
            acc *= bits;
        }
        int rounds = 2;
        // Precedence gives mix ^ (mix + acc).
        int folded = mix ^ mix + acc;
        int rotated = Integer.rotateRight(acc, bits & 0x1f);
        // Two rounds; a enters through bits * a, and state through the last xor term.
        do {
            bits = bits ^ ((rotated | bits) ^ rotated & 0x25) + bits * a
                    ^ (state ^ folded ^ rotated >>> (rotated & 0x1f));
        } while (--rounds > 0);
        // The last step mixes bits, rotated and folded through rotation, masks and additions into
        // the returned int.
        return Integer.rotateLeft((bits | rotated) ^ bits & 0x3a9, 5) + bits
                ^ folded + (rotated + folded ^ ((folded | bits) ^ folded & 0x2c8));
    }

    /**
     * Derives two positive longs from a, b and the mixed values, runs Euclid's algorithm on them,
     * and returns their greatest common divisor xored with further mix bits.
     */
    public long combineRemainder(int a, int b) {
        int mix = a ^ b ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427206;
        int bits = (bitCount ^ 0x6673586) + (state + mix) * 689;
        int rounds = 4;
        // Four rounds. acc usually becomes reverse(mix) ^ acc minus acc ^ bits, and the other arm
        // runs only when mix ^ bits equals acc.
        do {
            int left = mix ^ bits;
            int right;
            if (left != acc) {
                left = Integer.reverse(mix) ^ acc;
                right = acc ^ bits;
            } else {
                right = (mix | rounds) ^ mix & 0x56;
            }
            acc = left - right;
        } while (--rounds > 0);
        int base = state;
        int folded = mix ^ (acc ^ base ^ mix << (bits & 0x1f));
        // Branch value 0 uses a shift and lowest-bit update, 1 adds into bits, and 2 and 3 both
        // add bits ^ a into folded.
        int branch = (base + folded) * 735 & 3;
        if (branch != 0) {
            if (branch != 1) {
                folded += bits ^ a;
            } else {
                bits += acc ^ folded;
            }
        } else {
            folded = (folded >>> (folded & 0x1f)) + (Integer.lowestOneBit(folded) ^ acc);
        }
        int combined = folded + ((Integer.bitCount(state) ^ folded) + (acc << (folded & 0x1f)));
        int shift = combined & 0x1f;
        // Uses the same shift amount for an unsigned shift of bits and a signed shift of acc.
        int tail = bits - (bits >>> shift ^ acc >> shift);
        // abs on the widened long avoids the Integer.MIN_VALUE overflow, giving 2^31. Adding a
        // byte-sized offset plus one keeps both operands at least 1, so the loop never divides by
        // zero and always ends.
        long x = Math.abs((long) a) + (combined & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 16, y = 24: (16,24) becomes (24,16), then (16,8), then (8,0), and the
            // step that sees x == 0 returns previous = 8 xored with the mix bits.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence gives combined ^ (rotl(acc,29) + tail). That int is sign-extended to
                // long before the xor with the gcd.
                return previous ^ (combined ^ Integer.rotateLeft(acc, 29) + tail);
            }
            y = previous % x;
        }
    }

    /**
     * Returns min(64, max(0, count)) longs; a negative or zero count gives an empty list. count is
     * also xored into the starting mix, so different counts give different sequences and not just
     * different lengths.
     */
    public List<Long> expandToLongs(int count) {
        int mix = state ^ count;
        int acc = Integer.bitCount(mix) ^ 0x6673591;
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // Counts down from len-1 to 0 and is used only on the branch-3 path.
            int reversed = len - 1 - idx;
            // Flipping acc with the same fixed pattern each iteration would just alternate it, but
            // the branch updates below break the alternation.
            acc ^= 0xf1e35c21;
            int base = state;
            mix -= acc - base;
            int branch = (acc + mix) * 147 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 adds bitCount(reversed) ^ acc, and branch 2 adds a term built from
                    // a constant, state and mix.
                    mix += branch != 2 ? Integer.bitCount(reversed) ^ acc : 107427217 - base ^ base + mix;
                } else {
                    acc ^= acc << (mix & 0x1f);
                }
            } else {
                acc ^= Integer.rotateLeft(acc, base & 0x1f);
            }
            // Only the high half varies. The low 32 bits of every element are the same fixed
            // constant, masked so that it does not sign-extend.
            result.add(Long.valueOf((long) (Integer.rotateLeft(107427217, 2) + acc ^ mix) << 32
                    ^ 107427217 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Distributes the first 64 characters, read in order, over 12 counters and returns their
     * totals. Each character adds 1 to 4 to one counter, so for n processed characters the
     * counters sum to between n and 4n. A null or empty text gives twelve zeros.
     */
    public int[] countBuckets(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427038;
        int bits = reverseBytes ^ 0x66734de;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < len; idx++) {
            // The character enters the chain only through this difference with mix.
            int diff = mix - text.charAt(idx);
            int base = state;
            acc -= diff + (acc >>> (base & 0x1f));
            int sum = mix + acc + (mix ^ bits);
            bits -= (bits ^ acc) + (acc << (bits & 0x1f));
            mix = bits * acc ^ sum;
            Integer.reverse(base);
            // Three rounds, each adding acc squared to bits.
            for (int round = 0; round < 3; round++) {
                bits += acc * acc;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 12 gives an index in 0..11. The
            // increment (bits & 3) + 1 is in 1..4.
            buckets[((Integer.rotateLeft(acc, 5) ^ mix ^ bits) & 0x7fffffff) % 12] += (bits & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 32 elements from the last index to the first and packs the final acc, mix and
     * bits into one long, as the other long hashes do.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107426719;
        int bits = reverse ^ 0x667339f;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int step = bits + (mix * acc + (mix + mix));
            bits = step + acc * step;
            // (mix | mix) is mix, so this adds mix with the bits of 0x2d7 cleared. For mix = 0x2d7
            // it adds 0, and for mix = 0x1000 it adds 0x1000.
            mix += (mix | mix) ^ mix & 0x2d7;
            acc += mix;
            // Four rounds with remaining 3, 2, 1, 0, subtracting mix times that count each time.
            for (int remaining = 3; remaining >= 0; remaining--) {
                bits = bits + (Integer.lowestOneBit(mix) ^ acc ^ acc - state) - mix * remaining;
            }
        }
        // Precedence gives ((rotl(acc,23) - bits) ^ mix) in the high half; the masked acc fills
        // the low half.
        return (long) (Integer.rotateLeft(acc, 23) - bits ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) packed longs from a chain seeded by state ^ count; idx also
     * sets a shift amount, so each position mixes differently.
     */
    public List<Long> generateLongs(int count) {
        int mix = state ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427390;
        int bits = bitCount ^ 0x667363e;
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // A single pass, since remaining starts at 0. The comparison bits + mix > acc is
            // signed and can wrap on overflow.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (bits + mix > acc) {
                    bits ^= mix - bits ^ ((acc | mix) ^ acc & 0x1f3);
                } else {
                    mix += (mix + remaining) * 655;
                }
            }
            // acc - acc is zero, so step is bits plus mix shifted right by idx (idx is at most 63,
            // so the mask makes it idx mod 32).
            int step = bits + (mix >> (idx & 0x1f) ^ acc - acc);
            acc += state * acc - ((step | step) ^ step & 0x23b);
            mix ^= Integer.highestOneBit(mix) ^ acc;
            bits = step ^ acc >> (acc & 0x1f);
            // Packs rotl(acc,25) ^ mix ^ bits above the masked acc.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ mix ^ bits) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Like the other cumulative variant, each output slot (up to 32) holds the running xor of
     * every packed word so far.
     */
    public long[] hashIntsCumulative(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427558;
        int bits = reverseBytes ^ 0x66736e6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        long running = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int base = state;
            mix = mix - acc ^ ((acc | base) ^ acc & 0x1c4);
            // The alternative path runs only when acc * base wraps to exactly 18; otherwise acc is
            // rebuilt from base + mix.
            if (acc * base == 18) {
                mix ^= mix;
                acc -= ((value | acc) ^ acc & 0x18) - (bits ^ acc);
            } else {
                acc = (base + mix) * 129;
            }
            // acc ^ acc is zero, so doubled is 2 * acc with wraparound.
            int doubled = (acc ^ acc) + (acc + acc);
            int step = doubled ^ Integer.rotateLeft(doubled, doubled & 0x1f) - (mix - acc);
            bits = step - state * step;
            // The high half is rotl(acc,16) ^ mix ^ bits and the low half is acc, masked so it
            // does not sign-extend.
            running ^= (long) (Integer.rotateLeft(acc, 16) ^ mix ^ bits) << 32 ^ acc & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Maps the first 64 characters, in order, to a string of the same length whose characters fall
     * in 32..95, since each is a 6-bit value plus 32. A null text gives an empty string.
     */
    public String scrambleString(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427670;
        int bits = reverseBytes ^ 0x6673756;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Four rounds with remaining 3..0. The signed test bits - remaining < 18 chooses
            // between shrinking bits and subtracting a product from acc.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (bits - remaining < 18) {
                    bits -= bits >>> (mix & 0x1f);
                } else {
                    acc -= (mix + bits) * 703;
                }
            }
            bits -= Integer.lowestOneBit(ch) ^ mix;
            int shift = ch & 0x1f;
            // Precedence gives (acc << shift) & 3, a value in 0..3 that picks one of the updates
            // below.
            int branch = acc << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= mix * bits + (bits >>> (bits & 0x1f));
                        } else {
                            bits -= (mix + bits) * 175;
                        }
                    } else {
                        mix = bits >> shift;
                    }
                } else {
                    mix += acc * mix ^ state + bits;
                }
            } else {
                bits >>= acc & 0x1f;
            }
            // Precedence gives (ch | acc) ^ (acc & 0x21), so the character also enters acc here.
            acc -= (ch | acc) ^ acc & 0x21;
            mix -= acc - bits ^ bits - bits;
            builder.append((char) (((Integer.rotateLeft(acc, 19) ^ mix ^ bits) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Emits min(64, max(0, count)) packed longs from a chain seeded by state ^ count. reversed
     * runs from len-1 down to 0 and feeds both the folded value and the final mix.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = state ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 107426763;
        int bits = bitCount ^ 0x66733cb;
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int reversed = len - 1 - idx;
            int step = bits - (Integer.highestOneBit(acc) ^ bits);
            int base = state;
            bits = step ^ (acc - base ^ ((step | base) ^ step & 0x93));
            int shift = bits & 0x1f;
            int folded = (mix ^ (acc >> shift) + (base + mix) * 651)
                    + ((Integer.lowestOneBit(reversed) ^ acc) + (acc ^ acc));
            // Precedence gives (bits | folded) ^ (bits & 0x399), compared as a signed int, so any
            // negative result takes the else path.
            if (((bits | folded) ^ bits & 0x399) >= 19) {
                acc ^= Integer.rotateRight(folded, shift) ^ acc * reversed;
            } else {
                folded += acc ^ folded;
            }
            // Four rounds, with rounds taking 4, 3, 2, 1. The first arm runs only when (acc +
            // bits) * 349 wraps to exactly the current round number.
            int rounds = 4;
            do {
                if ((acc + bits) * 349 == rounds) {
                    acc = Integer.rotateRight(acc, folded & 0x1f) - (Integer.reverse(state) ^ folded);
                } else {
                    folded = bits - acc - Integer.rotateLeft(folded, acc & 0x1f);
                }
            } while (--rounds > 0);
            mix = folded - (Integer.highestOneBit(reversed) ^ folded);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mix ^ bits) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to a new array of the same length, with the chain seeded by salt ^
     * state. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 107426825;
        int bits = reverse ^ 0x6673409;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] result = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            // Compares the wrapped int (state + bits) * 129 with the sign-extended byte value,
            // which lies in -128..127.
            if ((state + bits) * 129 > value) {
                acc = (Integer.lowestOneBit(bits) ^ bits) + (state ^ bits);
            } else {
                acc -= acc - bits;
            }
            int step = mix - acc + (bits >> (state & 0x1f));
            mix = step + (((acc | bits) ^ acc & 0x16e) - (Integer.reverseBytes(step) ^ bits));
            int cross = acc ^ mix;
            bits ^= acc >> (bits & 0x1f) ^ cross;
            // The low two bits of acc ^ bits select rotating acc (2), subtracting an xor term from
            // mix (1 and 3), or subtracting a multiple of bits + mix (0).
            int branch = (acc ^ bits) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = Integer.rotateLeft(bits, bits & 0x1f);
                    } else if (branch != 3) {
                        bits = bits * mix ^ mix >> (value & 0x1f);
                    } else {
                        int part = mix - bits;
                        int delta = part ^ cross;
                        mix -= delta;
                    }
                } else {
                    int part = (mix | mix) ^ mix & 0x8d;
                    cross = bits - mix;
                    int delta = part ^ cross;
                    mix -= delta;
                }
            } else {
                int delta = (bits + mix) * 185;
                mix -= delta;
            }
            // The cast keeps only the low 8 bits of ((rotl(acc,8) + bits) ^ mix).
            result[idx] = (byte) (Integer.rotateLeft(acc, 8) + bits ^ mix);
        }
        return result;
    }

    /**
     * Walks up to 32 longs from last to first, folding each to an int and mixing it in, then packs
     * acc, mix and bits into one long.
     */
    public long foldLongsToLong(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107426759;
        int bits = reverseBytes ^ 0x66733c7;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            // Xors the high half onto the low half. For 0x0000000100000002 the low int is 1 ^ 2 =
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int step = Integer.rotateLeft(mix, folded & 0x1f) - acc * bits;
            // Four rounds, each adding a term derived from bits or mix to step.
            int rounds = 4;
            do {
                step += (bits + bits) * 327 == 5 ? mix - state ^ step + bits : bits >> (bits & 0x1f);
            } while (--rounds > 0);
            // Two rounds, each rebuilding bits from bits - state, mix and the round number.
            for (int round = 0; round < 2; round++) {
                int shifted = bits - state;
                bits = shifted ^ ((mix | shifted) ^ mix & 0x14c) + (shifted + round) * 455;
            }
            bits += step ^ mix ^ (mix ^ mix);
            acc = mix - bits - (mix >>> (state & 0x1f)) ^ step + (step >> (step & 0x1f) ^ bits - folded);
        }
        // High half ((rotl(acc,28) - bits) ^ mix) and low half acc, masked so the low half cannot
        // sign-extend.
        return (long) (Integer.rotateLeft(acc, 28) - bits ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 scaled copies, each multiplied by a 1..128 factor and divided by abs(bits)
     * + 1. Zero stays zero, signs are kept, and NaN or infinity pass through.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427222;
        int bits = bitCount ^ 0x6673596;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the raw IEEE pattern; for 1.0 or 2.0 that is 0, so
            // such inputs contribute no bits here.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int base = state;
            int step = acc ^ (acc - base ^ (mix + low) * 575);
            mix -= (low + step) * 575;
            int folded = step + (bits * bits ^ base + bits);
            Integer.lowestOneBit(folded);
            // Two rounds folding the lowest set bit and bits * mix into bits, followed by three
            // rounds that add masked state bits to folded and multiples of mix to bits.
            for (int round = 0; round < 2; round++) {
                bits += Integer.lowestOneBit(bits) ^ folded ^ bits * mix;
            }
            for (int round = 0; round < 3; round++) {
                folded += (state | mix) ^ mix & 0x3b6;
                bits += (mix + round) * 45;
            }
            bits -= mix + folded;
            acc = (folded | bits) ^ bits & 0x20c ^ state * bits;
            // The factor is ((rotl(acc,8) + bits) ^ mix) & 0x7f, plus one, over abs(bits) + 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 8) + bits ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) bits) + 1.0);
        }
        return result;
    }

    /**
     * Produces one int per element (up to 32); each element enters through its byte-reversed form.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427452;
        int bits = bitCount ^ 0x667367c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            acc += bits ^ acc;
            int step = mix ^ Integer.rotateRight(bits, acc & 0x1f) + (mix ^ bits);
            for (int round = 0; round < 2; round++) {
                bits ^= Integer.rotateLeft(bits, acc & 0x1f);
                acc = step * bits;
            }
            // Sets bits to zero before the value is mixed in.
            bits = step - step;
            mix = step + Integer.rotateLeft(acc, state & 0x1f);
            // With bits zero, each round xors the byte-reversed value into mix, so after three
            // rounds mix carries it once, while acc gains the three intermediate mix values minus
            // 0 + 1 + 2.
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.reverseBytes(value) ^ bits;
                acc += mix - round;
            }
            // Precedence gives (rotl(acc,24) - bits) ^ mix.
            result[idx] = Integer.rotateLeft(acc, 24) - bits ^ mix;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into pieces that join to that
     * prefix reversed; a piece closes when bit 2 of ((rotl(acc,21) + bits) ^ mix) is zero. A null
     * input gives an empty array.
     */
    public String[] splitWords(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427080;
        int bits = reverse ^ 0x6673508;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // bits - bits is zero, so this xors acc + mix into bits.
            bits ^= bits - bits + (acc + mix);
            int step = acc - ((acc ^ mix) + (acc - mix));
            acc = step + Integer.rotateLeft(step, state & 0x1f);
            // The highest set bit of acc xor acc gives acc with its top set bit cleared; its low
            // two bits pick the update.
            int branch = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        bits ^= acc - bits + bits * bits;
                    } else {
                        acc -= bits ^ bits ^ acc * acc;
                    }
                } else {
                    // Branch 1 is the only path where the current character enters the state.
                    mix = acc + ch + (Integer.highestOneBit(mix) ^ acc);
                }
            } else {
                mix ^= (mix | mix) ^ mix & 0x2ce;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 21) + bits ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last piece if characters remain after the final split.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces; a piece
     * closes when bit 2 of rotl(acc,14) ^ mix ^ bits is zero. Joining the pieces gives the
     * reversed prefix.
     */
    public String[] splitTokens(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427364;
        int bits = reverse ^ 0x6673624;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // Four rounds. Unless mix + state equals 22, each shifts acc right unsigned by state's
            // low bits and xors in (acc + ch) * 113.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int base = state;
                if (mix + base != 22) {
                    acc = acc >>> (base & 0x1f) ^ (acc + ch) * 113;
                } else {
                    mix ^= Integer.reverse(remaining) ^ bits;
                }
            }
            int step = acc - ((bits + bits) * 937 + (mix << (mix & 0x1f)));
            bits += (Integer.reverseBytes(state) ^ bits) + Integer.rotateRight(mix, bits & 0x1f);
            // Integer.reverse(0) is 0, so the test is step == mix; only then does the character
            // enter acc directly.
            if ((Integer.reverse(0) ^ step) == mix) {
                acc = step + (step + ch);
            } else {
                acc = bits << (step & 0x1f);
            }
            mix -= (bits | mix) ^ bits & 0x248;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ bits) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, in row-major order, into one packed long. Null rows
     * are skipped, and a null grid packs the starting values.
     */
    public long hashGrid(int[][] grid) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427494;
        int bits = reverse ^ 0x66736a6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int step = bits ^ mix * acc;
                    acc += step ^ step;
                    bits = step + ((mix ^ step) + ((acc | value) ^ acc & 0x193));
                    // bitCount(acc) ^ acc equals acc only when bitCount(acc) is 0, so the first
                    // branch runs exactly when acc is 0.
                    if ((Integer.bitCount(acc) ^ acc) == acc) {
                        acc -= mix << (value & 0x1f);
                        mix += state ^ mix;
                    } else {
                        // The inner term (bits ^ bits) is zero, so this sets bits to acc.
                        bits ^= acc ^ bits ^ (bits ^ bits);
                    }
                }
            }
        }
        // High half ((rotl(acc,29) + bits) ^ mix) and low half the masked acc.
        return (long) (Integer.rotateLeft(acc, 29) + bits ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 values to mixed ints, then sorts the new array in place, ascending unless
     * descending is true. The input array is only read.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107426900;
        int bits = bitCount ^ 0x6673454;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The low five bits of each value set the shift for bits and for sum below.
            int shift = value & 0x1f;
            acc -= bits >> shift;
            int sum = mix + (mix ^ bits);
            int folded = bits - ((bits ^ bits) + ((bits | value) ^ bits & 0xe2));
            // Signed comparison of sum - state with the element value; the first arm squashes sum
            // through a product and mask, the second subtracts from acc.
            if (sum - state >= value) {
                int product = sum * acc;
                sum = product & 0x36e ^ (product | product);
            } else {
                acc -= sum - folded + (Integer.reverse(folded) ^ acc);
            }
            // Precedence gives (acc >> (acc & 0x1f)) & 3, which picks how mix is rebuilt from sum,
            // folded and value.
            int branch = acc >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = sum - (((state | folded) ^ folded & 0x122) - (folded - value));
                    } else if (branch == 3) {
                        mix = sum + (sum >> shift ^ sum - folded);
                    } else {
                        int delta = (folded >> shift) + Integer.rotateRight(acc, folded & 0x1f);
                        mix = sum - delta;
                    }
                } else {
                    int delta = (sum | folded) ^ sum & 0x346;
                    mix = sum - delta;
                }
            } else {
                mix = sum ^ folded - folded;
            }
            int next = folded ^ (Integer.reverse(mix) ^ mix) - (mix + mix);
            bits = next - (Integer.rotateRight(next, mix & 0x1f) - ((state | mix) ^ mix & 0x306));
            result[idx] = Integer.rotateLeft(acc, 23) ^ mix ^ bits;
        }
        // selection sort, ascending or descending
        for (int start = 0; start < len; start++) {
            // Finds the extreme element of the unsorted tail and swaps it into place, which costs
            // at most 32*31/2 comparisons. Ascending on [3, 1, 2]: swap 1 to the front for [1, 3,
            // 2], then 2 for [1, 2, 3].
            int best = start;
            for (int scan = start + 1; scan < len; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            // The swap also runs when best == start, which leaves the array unchanged.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Groups up to 32 values into keys 0..6. The LinkedHashMap keeps keys in order of first use
     * and lists in input order. Stored entries are value ^ bits, not the original values, and a
     * null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketBySeven(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427133;
        int bits = reverse ^ 0x667353d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = bits + mix * bits;
            // Three rounds with remaining 2, 1, 0; the element value enters step only when the
            // signed test passes.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((Integer.bitCount(state) ^ step) >= remaining) {
                    step = step ^ value ^ ((mix | mix) ^ mix & 0x270);
                } else {
                    acc += (acc | remaining) ^ acc & 0x5e;
                }
            }
            acc = (acc ^ Integer.rotateLeft(acc, state & 0x1f) - ((acc | acc) ^ acc & 0x344)) - (mix - mix);
            int next = step + ((acc + mix) * 317 ^ (mix + mix) * 363);
            bits = next ^ next + mix;
            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int key = ((Integer.rotateLeft(acc, 26) + bits ^ mix) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            // Creates each bucket list the first time its key appears.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ bits));
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. acc is set once from the seeded mix and only read
     * afterwards, while mix carries the chain from one element to the next.
     */
    public List<Long> rotateSequence(int count) {
        int mix = state ^ count;
        int acc = 0x667374c ^ Integer.bitCount(mix);
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int shifted = mix >> (mix & 0x1f);
            int shift = idx & 0x1f;
            // Holds when shifting shifted left by idx mod 32 restores mix exactly; only then is
            // mix rebuilt from step and acc.
            if (shifted << shift == mix) {
                int step = shifted - (mix * mix - (Integer.lowestOneBit(shifted) ^ mix));
                mix ^= step * acc ^ ((state | step) ^ step & 0x279);
            } else {
                Integer.bitCount(state);
            }
            // Rotates the fixed acc right by a five-bit amount drawn from mix and idx, so each
            // position produces a different rotated value.
            int rotated = Integer.rotateRight(acc,
                    (Integer.rotateLeft(mix, shift) - Integer.rotateRight(mix, mix & 0x1f) ^ acc + mix) & 0x1f);
            // Two rounds, each xoring rotated, shifted right unsigned by mix's low five bits, into
            // mix.
            for (int round = 0; round < 2; round++) {
                mix ^= rotated >>> (mix & 0x1f);
            }
            // High half ((rotl(rotated,12) + acc) ^ mix); low half rotated, masked against sign
            // extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(rotated, 12) + acc ^ mix) << 32
                    ^ rotated & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes a, b and state, builds two positive longs from |a| and |b| plus small offsets, and
     * returns their gcd xored with the mix values.
     */
    public long combineGcd(int a, int b) {
        int mix = a ^ b ^ state;
        int bits = Integer.bitCount(mix) ^ 0x6673486;
        int acc = (0x6673486 | a) ^ 0x6673484;
        int rounds = 2;
        do {
            // The two bits terms cancel, so bits becomes bitCount(mix), a value in 0..32.
            bits ^= Integer.bitCount(mix) ^ bits;
            mix -= (mix >> (state & 0x1f)) - (Integer.highestOneBit(acc) ^ acc);
        } while (--rounds > 0);
        int folded = acc ^ (state * acc ^ (bits ^ mix));
        int tail = (mix >>> (a & 0x1f)) - (bits + folded);
        // Both operands are at least 1, and widening before abs keeps Integer.MIN_VALUE positive,
        // so Euclid's loop never divides by zero.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For x = 9 and y = 6: (9,6) becomes (6,3), then (3,0), and the next step returns
            // previous = 3 xored with the mix terms.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term tail ^ rotl(folded,8) ^ bits is sign-extended to long before the
                // xor with the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(folded, 8) ^ bits);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order, whose keys are prefix + key
     * + a hex suffix from the mix chain. Null keys and values become "null" through
     * String.valueOf, and a null prefix acts as "". A null map returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107426812;
        int bits = reverseBytes ^ 0x66733fc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode seeds this entry's update, so equal key strings add the
            // same input but generally get different suffixes because the chain keeps running
            // across entries.
            int hashCode = key.hashCode();
            acc -= state + mix;
            int step = bits + (bits + hashCode ^ (Integer.highestOneBit(hashCode) ^ acc));
            int base = state;
            bits = step - (mix * base + Integer.rotateLeft(acc, base & 0x1f));
            // Precedence gives (bits >> (bits & 0x1f)) & 3, which picks one of the mix or bits
            // updates.
            int branch = bits >> (bits & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= Integer.bitCount(state) ^ bits ^ bits - acc;
                } else if (branch == 2) {
                    mix = state ^ bits;
                } else if (branch == 3) {
                    bits ^= (Integer.highestOneBit(bits) ^ mix) - (mix + mix) * 573;
                } else {
                    int delta = bits << (mix & 0x1f);
                    mix -= delta;
                }
            } else {
                int delta = (mix | hashCode) ^ mix & 0x2b7;
                mix -= delta;
            }
            // Two rounds folding the key hash, acc and bits back into mix.
            for (int round = 0; round < 2; round++) {
                int next = mix - (bits - hashCode - ((acc | bits) ^ acc & 0x147));
                mix = next - ((Integer.reverseBytes(next) ^ next) + acc * next);
            }
            // toHexString prints the int unsigned in lowercase, 1 to 8 digits with no leading
            // zeros. Combined keys can coincide, as "a" + "1f" and "a1" + "f" both give "a1f"; the
            // later put then replaces the value and keeps the first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + bits ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 64 characters, in order, into an int seeded by salt ^ state. A null text hashes
     * like an empty one.
     */
    public int hashText(String text, int salt) {
        int mix = salt ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427655;
        int bits = bitCount ^ 0x6673747;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[3];
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            // acc is rebuilt for every character as mix rotated by the character's low five bits,
            // so it does not carry over from the previous character.
            acc = Integer.rotateLeft(mix, shift);
            terms[0] = Integer.lowestOneBit(mix) ^ acc;
            terms[1] = bits - ch;
            terms[2] = acc - acc;
            // Three rounds; terms[2] is acc - acc, which is zero.
            for (int term = 0; term < 3; term++) {
                mix ^= acc - mix ^ terms[term] + mix;
            }
            int rounds = 2;
            int step;
            do {
                step = mix + mix ^ mix + acc;
            } while (--rounds > 0);
            // The new mix combines reverse(step) ^ step, acc shifted by the character bits, and
            // step times acc and the character.
            mix = (Integer.reverse(step) ^ step) - (acc >> shift) ^ mix - (step * acc + step * ch);
            bits = step - ((acc | ch) ^ acc & 0x39d);
        }
        return Integer.rotateLeft(acc, 26) ^ mix ^ bits;
    }

    /**
     * Walks up to 16 rows of up to 16 cells and packs the final acc, mix and bits. Null rows are
     * skipped.
     */
    public long hashMatrixLong(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427154;
        int bits = reverse ^ 0x6673552;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // (mix | mix) is mix, so the xor term is mix with the bits of 0x355 cleared,
                    // xored onto acc + bits.
                    acc = acc + bits ^ (mix & 0x355 ^ (mix | mix));
                    Integer.reverseBytes(state);
                    for (int k = 0; k < 4; k++) {
                        // (acc | acc) is acc, so this sets bits to acc with the bits of 0xbb
                        // cleared.
                        bits = (acc | acc) ^ acc & 0xbb;
                    }
                    mix = state ^ bits;
                    bits = acc << (mix & 0x1f);
                }
            }
        }
        // High half ((rotl(acc,31) - bits) ^ mix); low half the masked acc.
        return (long) (Integer.rotateLeft(acc, 31) - bits ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints and state into one int. a enters three times: in mix, in the starting acc and
     * in folded.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ state;
        int bits = (Integer.reverseBytes(mix) ^ 0x667377b) + (mix + mix) * 411;
        int acc = 107427707 + a;
        // Compares bits rotated by state's low five bits with bits itself, as signed ints.
        if (Integer.rotateLeft(bits, state & 0x1f) < bits) {
            int step = acc * mix ^ (state + acc) * 497;
            acc = step - (step * bits ^ Integer.rotateRight(mix, bits & 0x1f));
        } else {
            bits += (mix | mix) ^ mix & 0xa;
        }
        int rounds = 2;
        // Two rounds with rounds equal to 2 then 1, which also enter the acc update.
        do {
            bits -= bits * acc ^ (mix ^ bits);
            acc += mix + rounds - (acc + rounds) * 497;
        } while (--rounds > 0);
        int folded = (a | mix) ^ mix & 0x215;
        int tail = (bits << (bits & 0x1f)) - Integer.rotateLeft(bits, folded & 0x1f);
        // Precedence gives folded ^ (rotl(acc,20) - tail).
        return folded ^ Integer.rotateLeft(acc, 20) - tail;
    }

    /**
     * Maps up to 32 ints to new ints; each element enters mostly as the shift amount that turns
     * bits into the new mix.
     */
    public int[] mixIntArray(int[] input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107426958;
        int bits = reverse ^ 0x667348e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int step = acc ^ (mix << (mix & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            // Branch 1 subtracts from bits, branch 2 adds to it, and branches 0 and 3 leave bits
            // unchanged.
            int branch = (bits + step) * 765 & 3;
            if (branch != 1) {
                if (branch == 2) {
                    bits += bits >> (bits & 0x1f) ^ ((step | bits) ^ step & 0xca);
                }
            } else {
                bits -= mix ^ Integer.reverseBytes(state);
            }
            Integer.bitCount(bits);
            // Only the low five bits of the element decide the shift, so elements that differ only
            // above bit 4 give the same mix here.
            mix = bits << (v & 0x1f);
            acc = step ^ bits - state;
            for (int round = 0; round < 2; round++) {
                if ((bits ^ bits) != 4) {
                    mix ^= mix >> (mix & 0x1f) ^ (bits + acc) * 209;
                } else {
                    bits += Integer.lowestOneBit(mix) ^ acc;
                }
            }
            // Returns rotl(acc,13) ^ mix ^ bits for this position, while the locals carry on to
            // the next element.
            out[i] = Integer.rotateLeft(acc, 13) ^ mix ^ bits;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and reads each row's first 16 cells from right to left, then packs the
     * final state. Null rows are skipped.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 107427585;
        int bits = reverse ^ 0x6673701;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    int step = acc - (bits + value) * 417;
                    // mix is set to zero for every cell, so next becomes 2 * bits and the branch
                    // is step & 3.
                    mix ^= mix;
                    int next = bits + ((mix | bits) ^ mix & 0x27d);
                    int branch = (mix ^ step) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            // Branch 2 or 3 combines an unsigned shift of step with step + next;
                            // branch 1 sets acc to 0 because mix is zero.
                            acc = step >>> (mix & 0x1f) ^ step + next;
                        } else {
                            acc = mix * mix;
                        }
                    } else {
                        acc = step ^ (next + next) * 949 - (value ^ next);
                    }
                    // With mix zero this is next ^ (state ^ next), which makes bits equal to
                    // state.
                    bits = next ^ (Integer.bitCount(mix) ^ mix) + (state ^ next);
                }
            }
        }
        // High half rotl(acc,22) ^ mix ^ bits and low half the masked acc.
        return (long) (Integer.rotateLeft(acc, 22) ^ mix ^ bits) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints; each element enters only through terms[0], (value | mix) ^ (mix &
     * 0x3a3).
     */
    public int[] scatterInts(int[] values) {
        int mix = state;
        int acc = 0x6673462 ^ Integer.bitCount(mix);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            int value = values[idx];
            int base = state;
            int shifted = mix << (base & 0x1f);
            terms[0] = (value | mix) ^ mix & 0x3a3;
            terms[1] = acc - base;
            terms[2] = Integer.rotateRight(shifted, shifted & 0x1f);
            terms[3] = (shifted | acc) ^ shifted & 0x3db;
            // Four rounds, each adding acc shifted left by one term's low five bits.
            for (int term = 0; term < 4; term++) {
                acc += acc << (terms[term] & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds; mix is rebuilt only when acc - shifted equals 12, otherwise acc is
                // reduced by a rotation of mix.
                if (acc - shifted == 12) {
                    mix = Integer.rotateRight(shifted, state & 0x1f) - (shifted - mix);
                } else {
                    acc -= Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
            acc -= state ^ shifted;
            int next = mix - ((acc ^ acc) + (shifted ^ mix));
            // next ^ (shifted ^ next) equals shifted, so mix becomes shifted for the next element.
            mix = next ^ (shifted ^ next);
            result[idx] = Integer.rotateLeft(shifted, 25) + acc ^ mix;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that join back to that
     * prefix. A piece closes when bits 0 and 2 of (rotl(acc,13) - bits) ^ mix are both zero.
     */
    public String[] splitOnBits(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427431;
        int bits = reverseBytes ^ 0x6673667;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int step = (bits + acc) * 601;
            int doubled = step + step;
            // zero is always 0, so the rotation below is by 0 and bits becomes next. The character
            // never enters the state; it only goes into the piece.
            int zero = doubled - doubled;
            int next = mix + (mix - step + (step - step));
            bits = Integer.rotateRight(next, zero & 0x1f) - step * zero;
            // next + next * next, with wraparound.
            mix = next + next * next;
            acc = ((bits | mix) ^ bits & 0x280) - (zero & 0x178 ^ (zero | zero));
            b.append(c);
            if (((Integer.rotateLeft(acc, 13) - bits ^ mix) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns up to 32 scaled copies using the same factor rule as the other double methods: a
     * 1..128 multiplier over abs(bits) + 1.
     */
    public double[] normalizeDoubleArray(double[] input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 107427286;
        int bits = reverseBytes ^ 0x66735d6;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            int base = state;
            acc ^= mix ^ base;
            int sum = mix + acc;
            bits ^= Integer.reverse(base) ^ acc;
            int step = sum + ((Integer.reverse(acc) ^ acc) + (bits + sum));
            // Two rounds; the low 32 bits of the double's bit pattern enter through acc - low.
            int rounds = 2;
            do {
                bits ^= (acc >> (acc & 0x1f)) + (acc - low);
                acc -= (state + step) * 847;
            } while (--rounds > 0);
            // The low bits of the input enter mix again as a product with bits.
            mix = step ^ low * bits;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 30) ^ mix ^ bits) & 0x7f) + 1.0)
                    / (Math.abs((double) bits) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed set of steps and returns one int.
     */
    public int mixValue(int input) {
        int[] terms = new int[3];
        int mix = state ^ input;
        int acc = Integer.reverse(mix) ^ 0x6673640;
        terms[0] = Integer.rotateRight(mix, 0);
        terms[1] = state ^ acc;
        terms[2] = acc * input;
        for (int term = 0; term < 3; term++) {
            // Precedence gives acc += (107427392 - state) ^ rotr(mix, term & 0x1f). terms[0] is
            // mix itself, since rotating by 0 changes nothing.
            acc += 107427392 - state ^ Integer.rotateRight(mix, terms[term] & 0x1f);
        }
        int scaled = 107427392 - acc * 107427392;
        int folded = mix - ((mix + scaled) * 133 + (scaled ^ mix));
        int step = acc + acc * input;
        int next = step + (input + step ^ (scaled ^ folded));
        int tail = next - (Integer.reverseBytes(folded) ^ next ^ (folded + scaled) * 545);
        // Returns rotl(scaled,21) ^ folded ^ tail.
        return Integer.rotateLeft(scaled, 21) ^ folded ^ tail;
    }

    /**
     * Mixes one int with state through four conditional rounds and a fold, then returns a rotated
     * combination.
     */
    public int finalizeHash(int x) {
        int mix = state ^ x;
        int rev = Integer.reverse(mix);
        int acc = 107427578;
        int bits = rev ^ 0x66736fa;
        int step = (bits + 107427578) * 299 ^ ((bits | x) ^ bits & 0x2c7);
        int rounds = 4;
        do {
            // Each round compares acc rotated right by step's low five bits with 8 as a signed
            // int, so any negative rotation also takes the first arm.
            if (Integer.rotateRight(acc, step & 0x1f) <= 8) {
                step ^= (acc | mix) ^ acc & 0x2a1 ^ acc + step;
            } else {
                acc -= Integer.rotateRight(step, acc & 0x1f);
            }
        } while (--rounds > 0);
        int folded = acc + ((acc + mix) * 279 ^ mix * step);
        for (int round = 0; round < 3; round++) {
            step = mix - folded - (folded >>> (state & 0x1f));
        }
        int next = mix ^ state + mix - (folded + mix) * 913;
        int tail = folded - (Integer.highestOneBit(folded) ^ next);
        // Precedence gives rotl(tail ^ (rotl(tail, next & 0x1f) + x + tail), 22), then xors next
        // and step.
        return Integer.rotateLeft(tail ^ Integer.rotateLeft(tail, next & 0x1f) + (x + tail), 22) ^ next ^ step;
    }

    /**
     * Creates a new HashMixer6 on every call and feeds its mixTail result into this class's own
     * mixing with state.
     */
    public int mixWithHelper(int x) {
        int sh = new HashMixer6().mixTail(x);
        int base = state ^ sh;
        int bits = Integer.reverseBytes(base) ^ 0x667370d;
        int acc = 107427597 - ((Integer.highestOneBit(state) ^ base) + (107427597 + bits));
        int step = (sh + acc) * 759 + (base + bits) ^ base;
        int folded = (acc | step) ^ acc & 0x28d ^ bits;
        int next = step + folded * acc;
        int tail = folded - (folded - acc + (folded >> (folded & 0x1f)));
        // Signed test on (acc + acc) * 387 with wraparound; it chooses whether tail updates next
        // or acc.
        if ((acc + acc) * 387 > 10) {
            next += (state | tail) ^ tail & 0x1b5;
        } else {
            acc += (tail + acc) * 425 + next * tail;
        }
        return next ^ Integer.rotateLeft(acc, 8) + tail;
    }

    /**
     * Folds up to 64 characters, in order, into an int seeded by salt ^ state; a null text hashes
     * like an empty string.
     */
    public int hashStringFold(String text, int salt) {
        int mix = salt ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427445;
        int bits = bitCount ^ 0x6673675;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int step = mix - Integer.rotateRight(bits, c & 0x1f);
            int next = acc ^ Integer.rotateLeft(bits, bits & 0x1f) + acc * c;
            int delta;
            // Signed comparison of byte-reversed bits xor next with next. It chooses whether step
            // is reduced through state before delta is formed.
            if ((Integer.reverseBytes(bits) ^ next) > next) {
                int base = state;
                step -= bits + base - base * step;
                delta = step + bits;
            } else {
                delta = step - bits;
            }
            int sum = step + delta;
            acc = next - ((sum >> (sum & 0x1f)) - sum * next);
            bits = bits * sum + (Integer.reverse(c) ^ sum);
            // The character multiplies sum, so the next iteration starts from a mix tied to this
            // character.
            mix = sum ^ c * sum;
        }
        return Integer.rotateLeft(acc, 15) ^ mix ^ bits;
    }

    /**
     * Groups up to 32 values into keys 0..2, in order of first use. Each list holds value ^ bits
     * in input order, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByThree(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 107427058;
        int bits = bitCount ^ 0x66734f2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            mix ^= (state | bits) ^ bits & 0x19d;
            int step = acc - Integer.rotateLeft(mix, bits & 0x1f);
            int shift = step & 0x1f;
            // Holds unless rotating bits by step's low five bits leaves it unchanged, which
            // happens for shift 0 and for bit patterns that repeat with that period, such as 0 or
            // -1.
            if (Integer.rotateLeft(bits, shift) != bits) {
                bits += mix;
                step -= Integer.rotateRight(mix, value & 0x1f);
            } else {
                mix ^= (bits >>> shift) - (step >> (value & 0x1f));
            }
            if ((mix + bits) * 229 > 1) {
                bits = Integer.reverse(step) ^ step ^ step + step;
            } else {
                step -= bits + 1 ^ step + bits;
            }
            acc = (step - (Integer.rotateRight(bits, mix & 0x1f) ^ bits - state) + value) * 341
                    ^ (Integer.reverseBytes(value) ^ mix);
            bits ^= Integer.lowestOneBit(bits) ^ acc;
            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int key = ((Integer.rotateLeft(acc, 3) - bits ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ bits));
        }
        return buckets;
    }
}
