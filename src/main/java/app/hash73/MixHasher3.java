/*
 * Provides a set of independent, deterministic mixing functions over ints, longs, doubles,
 * strings, arrays and string maps. Each public method seeds a few int registers (usually state,
 * acc and mix) from the public seed field and fixed constants, folds each input element it reads
 * into those registers, and turns the final registers into a hash, a derived collection, a
 * histogram or an encoded string. No method assigns seed or salt, so a result depends only on the
 * arguments and the seed in force at call time. Inputs are bounded: arrays are read up to 32
 * elements, strings up to 64 chars and counts up to 64, and null strings, arrays and maps are
 * treated as empty. All register arithmetic wraps silently in 32-bit int, and the 64-bit results
 * pack two ints into one long.
 */
package app.hash73;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings,
 * all keyed by {@link #seed}.
 */
public final class MixHasher3 {
    /**
     * Public and mutable, and every method reads it at call time, so two calls with the same
     * arguments agree only while seed is unchanged between them; some methods copy it into a local
     * once, others reread this.seed inside their loops.
     */
    public int seed = 322313;
    public final long salt;

    /**
     * Only assigns salt; seed keeps the value from its field initializer.
     */
    public MixHasher3() {
        salt = 898299806L;
    }

    /**
     * Returns min(64, max(0, count)) longs, one per pass, so a zero or negative count gives an
     * empty list and a count of 100 gives 64 entries. The registers high and low carry over from
     * pass to pass, so each element depends on all earlier ones. Because key mixes in count and
     * rev depends on limit, the element at a given index differs between calls with different
     * counts.
     */
    public List<Long> mixCountList(int count) {
        // count enters only here and through limit, so every later use of key carries both the
        // seed and the requested length.
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int high = 898300263;
        int low = bits ^ 0x358af967;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // rev counts down from limit - 1 to 0; with limit 3 the passes see rev 2, 1 and 0, so
            // rotations and the step * rev term shrink towards the end of the list.
            int rev = limit - 1 - idx;
            int step = high + (((high | low) ^ high & 0x255) - (Integer.lowestOneBit(seed) ^ key));
            low = (low ^ (key ^ key) - (key ^ rev)) - step * rev;
            // Only the low 5 bits of a rotation distance matter, so rev 33 rotates by the same
            // amount as rev 1.
            int mix = step ^ Integer.rotateRight(key, rev & 0x1f);
            int rounds = 2;
            // Runs the body exactly rounds times: next is taken before the exit check and written
            // back at the bottom, so rounds goes 2, 1 and the loop exits on 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Because & binds tighter than ^, this is low ^ (low & 0x2cc), which is low with
                // the 0x2cc bits cleared; the branch therefore depends only on low, not on mix.
                if (((low | low) ^ low & 0x2cc) > 22) {
                    mix ^= Integer.lowestOneBit(rev) ^ low;
                } else {
                    low += low * mix + (mix >>> (key & 0x1f));
                }
                rounds = next;
            }
            // key >> (low & 0x1f) is an arithmetic shift, so a negative key contributes a
            // sign-filled value.
            high = mix + (key >> (low & 0x1f));
            // Packs two ints into one long: the cast expression, (rotateLeft(high, 18) + low) ^
            // key since + binds before ^, fills the upper 32 bits, and high & 0xffffffffL fills
            // the lower 32 bits without sign extension; for example high = -1 contributes
            // 0x00000000ffffffff rather than all ones.
            list.add(Long.valueOf((long) (Integer.rotateLeft(high, 18) + low ^ key) << 32 ^ high & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes two ints into one. key = right ^ left ^ seed treats the arguments symmetrically, but
     * left also enters the final expression on its own through (left + acc) * 599, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int key = right ^ left ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 898300478;
        int mix = reverse ^ 0x358afa3e;
        // Precedence makes this key ^ (898300432 + (reverseBytes(key) ^ mix)); the sum may wrap
        // before the XOR.
        int step = key ^ 898300432 + (Integer.reverseBytes(key) ^ mix);
        int diff = mix - (step + mix);
        int rounds = 3;
        // Three passes with rounds 3, 2 and 1: the do-while body runs before --rounds is tested.
        do {
            // For shifts 1 to 31 the unsigned shift gives a non-negative number, so the test asks
            // whether acc's top bits are small; with shift 0 a negative acc passes as well. One
            // branch triples acc (acc + acc + acc), the other makes acc equal to step, because acc
            // ^ (step ^ acc) cancels acc.
            if (acc >>> (step & 0x1f) <= 23) {
                acc += acc + acc;
            } else {
                acc ^= step ^ acc;
            }
        } while (--rounds > 0);
        // shift is fixed from the acc produced by the three passes and is reused both for tail and
        // for every diff update below.
        int shift = acc & 0x1f;
        int tail = step ^ Integer.rotateRight(diff, shift) - (diff - seed);
        int remaining = 2;
        // The method's only return is inside this loop; it is taken on the third check, when
        // remaining has dropped to 0 after two update passes.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Parsed as (rotateLeft(acc, 4) + diff) ^ (tail - (left + acc) * 599), with every
                // multiply and add wrapping in int.
                return Integer.rotateLeft(acc, 4) + diff ^ tail - (left + acc) * 599;
            }
            // Each pass updates only one of tail or diff, and the test reads both, so the first
            // pass's choice changes the second pass's test.
            if (Integer.rotateLeft(diff, tail & 0x1f) <= 5) {
                tail = (Integer.bitCount(seed) ^ diff) + (acc - acc);
            } else {
                diff = diff * diff + (acc << shift);
            }
            remaining = next;
        }
    }

    /**
     * Hashes one int after first passing it through a newly created IntMixer; the mixed value and
     * seed then drive two register passes and a two-round tail loop.
     */
    public int mixSingle(int value) {
        int mixed = new IntMixer().mix(value);
        int key = this.seed ^ mixed;
        int bits = Integer.bitCount(key) ^ 0x358afa23;
        // Precedence gives 0x358afa23 ^ ((bits << (key & 0x1f)) - ((key | mixed) ^ (key & 0x2a))).
        int acc = 0x358afa23 ^ (bits << (key & 0x1f)) - ((key | mixed) ^ key & 0x2a);
        Integer.rotateRight(acc, acc & 0x1f);
        int round = 0;
        int remaining;
        // Runs exactly twice. remaining is set to 2 on every pass, including the final pass that
        // breaks out, so the do-while below starts with remaining = 2 and also runs twice; moving
        // this assignment would change that count.
        while (true) {
            remaining = 2;
            if (round >= 2) {
                break;
            }
            int current = this.seed;
            // Reads this.seed afresh each pass, so acc takes in seed and key once per round.
            acc ^= acc - current - (current + key);
            round++;
        }
        // bits - (mixed + bits) reduces to -mixed with int wraparound, so diff starts as the
        // negated output of the IntMixer.
        int diff = bits - (mixed + bits);
        int rotated = acc - Integer.rotateLeft(diff, diff & 0x1f);
        int tail = rotated << (rotated & 0x1f) ^ key - (diff + key);
        do {
            // seed + diff may wrap before the signed comparison; the branch decides whether diff
            // or tail is updated on this round.
            if (this.seed + diff < tail) {
                int product = tail * rotated;
                diff = product ^ product ^ diff;
            } else {
                tail += (diff | tail) ^ diff & 0x3b;
            }
        } while (--remaining > 0);
        // All three terms are joined by XOR, so their order does not affect the result.
        return tail ^ Integer.rotateLeft(rotated, 17) ^ diff;
    }

    /**
     * Copies each entry into a new insertion-ordered map, renaming its key to prefix + key + a hex
     * suffix computed from the key's hashCode and the running registers. Values are copied as
     * String.valueOf(value), so a null value becomes the text "null". The suffix for one entry
     * depends on every entry before it, so the same key gets a different suffix if the source map
     * iterates in another order.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300170;
        int mix = reverseBytes ^ 0x358af90a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty, mutable LinkedHashMap rather than null, before the
        // prefix is even looked at.
        if (source == null) {
            return out;
        }
        // A null prefix is treated as no prefix, so the output key then starts with the original
        // key.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below cannot
            // throw.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            state ^= mix * mix ^ state - state;
            int rounds = 3;
            // Three passes. When the register test does not match, acc takes in mix shifted right
            // unsigned by acc's own low 5 bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(this.seed) ^ acc) == state) {
                    mix ^= (state | acc) ^ state & 0x313;
                } else {
                    acc ^= mix >>> (acc & 0x1f);
                }
                rounds = next;
            }
            // shift is taken once per entry and used both for the mix rotation here and the state
            // rotation in the acc update.
            int shift = state & 0x1f;
            int diff = acc - Integer.rotateLeft(mix, shift);
            // The key's hashCode enters the registers only here, scaled by mix, so keys with equal
            // hash codes affect the registers identically.
            int step = mix + hashCode * mix;
            int current = this.seed;
            // + binds before ^, so the middle part is (step | state) ^ (step & 0x2ef) before the
            // seed term scaled by 655 is added.
            mix = step + (((step | state) ^ step & 0x2ef) + (state + current) * 655);
            acc = diff ^ ((mix | current) ^ mix & 0x24e ^ Integer.rotateRight(state, shift));
            // Integer.toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits with no minus sign. If two entries produce the same output key, the later
            // put replaces the earlier, so the result can hold fewer entries than the source.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of text over five buckets; each char adds a weight of 1 to 4
     * ((mix & 3) + 1) to one bucket, so the bucket total lies between limit and 4 * limit. Null or
     * empty text gives five zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300636;
        int mix = reverseBytes ^ 0x358afadc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // The array size must stay equal to the % 5 divisor used when picking a bucket, or
        // indexing would go out of range or leave buckets unused.
        int[] buckets = new int[5];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Only the char's low 5 bits are used as a shift, so chars 32 apart, such as 'A' (65)
            // and 'a' (97), both give shift 1 here.
            int shift = ch & 0x1f;
            int step = mix - (state + mix + (acc << shift));
            // (acc + 1) * 23 is computed with int wraparound before the comparison.
            if ((acc + 1) * 23 != 3) {
                acc = acc & 0x8e ^ (this.seed | acc);
            } else {
                state = acc + acc;
            }
            int branch = (step ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= acc >> (acc & 0x1f);
                } else {
                    acc = acc + state ^ ((step | state) ^ step & 0x2ec);
                }
            } else {
                state -= ch + step;
            }
            // mix carries step into the next char, so every bucket choice depends on all earlier
            // chars.
            mix = step + (state - state);
            acc ^= Integer.lowestOneBit(acc);
            state ^= acc >> shift;
            // Masking with 0x7fffffff clears the sign bit so the remainder is always 0..4, which
            // Math.abs could not guarantee because it leaves Integer.MIN_VALUE negative. Example:
            // a mixed value of -1 masks to 2147483647, and 2147483647 % 5 is 2.
            buckets[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds two positive longs from the arguments plus small mixed offsets, finds their greatest
     * common divisor with the remainder loop, and returns that divisor XORed with a final mix of
     * low, high and mix.
     */
    public long euclidMix(int left, int right) {
        int key = left ^ right ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 898300594;
        int mix = reverse ^ 0x358afab2;
        int rounds = 3;
        do {
            // Three passes; acc * acc wraps in int, and mix is pulled along by acc scaled by 735
            // on each pass.
            acc += acc * acc + (seed ^ acc);
            mix -= (acc + acc) * 735 ^ (mix ^ mix);
        } while (--rounds > 0);
        int low = key + Integer.rotateLeft(key, key & 0x1f);
        int step = acc - (Integer.rotateLeft(low, mix & 0x1f) ^ acc * mix) + (low << (seed & 0x1f));
        int high = step + (low ^ step);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (low & 0xff) + 1 makes p at least 1; p therefore ranges from 1 to 2147483648 +
        // 256.
        long p = Math.abs((long) left) + (low & 0xff) + 1L;
        // q gets the same treatment with high; for example right = -5 with high & 0xff = 3 gives q
        // = 5 + 3 + 1 = 9.
        long q = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = p;
            p = q;
            // Example: p = 12, q = 8. Pass one gives p = 8, q = 4; pass two gives p = 4, q = 0;
            // pass three sees p == 0 and returns using prev = 4, the gcd. When p starts below q,
            // the first pass only swaps them. Since q starts at 1 or more, the first remainder
            // never divides by zero.
            if (p == 0L) {
                // The int on the right is sign-extended to long, so a negative mix term flips all
                // upper 32 bits of the gcd; + binds before ^, so that term is low ^
                // (rotateLeft(high, 10) + mix).
                return prev ^ (low ^ Integer.rotateLeft(high, 10) + mix);
            }
            q = prev % p;
        }
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the running registers: the input
     * times a whole number from 1 to 128, divided by |mix| + 1. The output length is min(length,
     * 32), or 0 for null.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300379;
        int mix = reverseBytes ^ 0x358af9db;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept, so doubles that differ
            // only in their upper bits, such as 1.0 and 2.0 (both low halves zero), give the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // state - (state + bits) leaves state = -bits, so earlier elements reach later ones
            // only through mix and acc.
            state -= state + bits;
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.lowestOneBit(bits);
            // Four passes fold state into mix; mix & 0x1f sets each rotation, so the distance
            // changes as mix changes.
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateLeft(mix, mix & 0x1f) - (state + mix) * 619;
            }
            int sum = state + bits;
            int step = mix + (sum * 331 + mix * acc);
            // + binds before ^, so the seed term is seed + acc, XORed in after state ^ bits.
            int mixedAcc = acc ^ (state ^ bits ^ this.seed + acc);
            mix = step + ((bits + step) * 311 ^ sum);
            acc = mixedAcc ^ Integer.rotateLeft(mix, state & 0x1f) - ((mix | mixedAcc) ^ mix & 0x3b1);
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128, and converting mix to double before
            // Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1. NaN and
            // infinite inputs stay NaN or infinite, and a zero input stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text together with extra. extra only sets the starting key,
     * reverse and mix, yet it changes every later step because each pass feeds the previous key
     * and mix forward.
     */
    public int hashString(String text, int extra) {
        int key = extra ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 898300551;
        int mix = reverse ^ 0x358afa87;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int current = this.seed;
            // Two masked blends, key with seed and mix with seed, each of the form (x | seed) ^ (x
            // & mask), are subtracted and then added to key.
            int step = key + (((key | current) ^ key & 0x3af) - ((mix | current) ^ mix & 0x54));
            int next = mix + (current ^ step);
            // highestOneBit(acc) has bit 0 or 1 set only when acc is 1, 2 or 3; for any other acc
            // the branch is just step & 3, one of four updates.
            int branch = (Integer.highestOneBit(acc) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= this.seed ^ next ^ acc - step;
                        } else {
                            acc ^= (next | acc) ^ next & 0x1cb;
                        }
                    } else {
                        acc += acc + acc - (next << (this.seed & 0x1f));
                    }
                } else {
                    next -= (this.seed ^ acc) + step * acc;
                }
            } else {
                int seedValue = this.seed;
                // Parsed as next ^= (seedValue + next) ^ ((step + seedValue) * 673).
                next ^= seedValue + next ^ (step + seedValue) * 673;
            }
            // Rotates next right and step left by the same seed-derived distance before adding
            // them; the char has not been used yet in this pass.
            mix = Integer.rotateRight(next, this.seed & 0x1f) + Integer.rotateLeft(step, this.seed & 0x1f);
            // The char enters only here, scaled by the current acc, so the same char at different
            // positions contributes differently to key and then to the next pass.
            key = step - ch * acc;
        }
        // Parsed as (rotateLeft(acc, 21) - mix) ^ key; empty or null text returns this expression
        // on the starting registers alone.
        return Integer.rotateLeft(acc, 21) - mix ^ key;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string (null becomes
     * an empty string) followed by a hex suffix from "0" to "1f" drawn from the running registers,
     * so equal strings at different positions can land under different keys. The map keeps
     * first-seen order and its counts add up to the number of strings read.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300732;
        int mix = reverseBytes ^ 0x358afb3c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 so it still advances the registers instead of throwing.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            mix += (Integer.lowestOneBit(this.seed) ^ state) - ((acc | state) ^ acc & 0x255);
            // Parsed as (mix - seed) & 3, giving 0..3; branch 1 folds the hash into mix, the other
            // two update acc.
            int branch = mix - this.seed & 3;
            int count = 1;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (state | hash) ^ state & 0x312;
                } else {
                    step = (mix ^ state) - Integer.rotateRight(acc, hash & 0x1f);
                    acc += step;
                }
            } else {
                step = acc * mix ^ (Integer.reverse(mix) ^ acc);
                acc += step;
            }
            int tail = state + (state ^ state);
            acc ^= Integer.bitCount(this.seed) ^ mix;
            // Two passes; (acc + tail) * 247 wraps before it is compared with the round number.
            for (int round = 0; round < 2; round++) {
                if ((acc + tail) * 247 == round) {
                    mix = this.seed + tail - (mix + hash);
                } else {
                    tail += Integer.highestOneBit(mix) ^ tail;
                }
            }
            state = tail ^ tail - tail - Integer.rotateLeft(acc, tail & 0x1f);
            String raw = values[idx];
            // The suffix is the masked value 0..31 in hex, so one or two digits; for example "
            // apple " with a masked value of 26 becomes the key "apple1a". trim removes only
            // leading and trailing whitespace.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
            // The count starts at 1 and grows by one each time the exact key repeats.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles like the other double method but with its own register
     * updates: the input times a whole number from 1 to 128, divided by |mix| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898299963;
        int mix = reverseBytes ^ 0x358af83b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // parts is rebuilt for each element from the fresh state, acc and mix, and supplies
            // four rotation distances to the acc loop.
            int[] parts = new int[4];
            // As with the other double mixer, only the low 32 bits of the bit pattern enter the
            // registers.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = acc ^ acc >>> (state & 0x1f);
            acc = step - (state + step);
            int current = this.seed;
            // Only the low 5 bits of the element's bits choose the unsigned shift applied to mix.
            int next = state - ((mix >>> (bits & 0x1f)) - (mix + current) * 439);
            state = next - (Integer.rotateLeft(acc, current & 0x1f) ^ next * acc);
            parts[0] = Integer.reverseBytes(state) ^ mix;
            parts[1] = (acc + mix) * 499;
            parts[2] = mix << (this.seed & 0x1f);
            parts[3] = mix - acc;
            for (int round = 0; round < 4; round++) {
                // Each pass shifts state unsigned by two distances, acc & 0x1f and parts[round] &
                // 0x1f, so only the low 5 bits of each part matter.
                acc += state >>> (acc & 0x1f) ^ state >>> (parts[round] & 0x1f);
            }
            // The same scaling rule applies: the factor is 1..128 and the divisor is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces. A piece ends after a char whenever
     * bits 0 and 2 of a mixed value are both zero, so joining the pieces gives back the text cut
     * to 64 chars. No piece is empty, and null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 898300262;
        int mix = reverseBytes ^ 0x358af966;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Precedence gives mix ^ ((acc ^ acc) + rotateRight(mix, mix & 0x1f)).
            int step = mix ^ (acc ^ acc) + Integer.rotateRight(mix, mix & 0x1f);
            int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
            // Four passes: the char, scaled by 741, is folded into rotateRight, and step is XORed
            // with itself rotated by the round number.
            for (int round = 0; round < 4; round++) {
                rotateRight += ((acc | acc) ^ acc & 0x51) - (rotateRight + ch) * 741;
                step ^= Integer.rotateRight(step, round & 0x1f);
            }
            int combined = acc | rotateRight;
            mix = step + ((acc & 0x1a4 ^ combined) + (combined ^ rotateRight & 0x2c0));
            // acc grows by seed on every char, an arithmetic progression modulo 2^32.
            acc += seed;
            builder.append(ch);
            // & 5 tests bits 0 and 2; the char has already been appended, so it becomes the last
            // char of the piece that closes here.
            if (((Integer.rotateLeft(acc, 31) - mix ^ rotateRight) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps a trailing piece that did not end on a cut; the length check avoids adding an
        // empty string when the last char closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per element, up to 32. Each entry is the XOR of the packed words of that
     * element and all earlier ones, so out[i] ^ out[i - 1] gives back element i's own word.
     */
    public long[] mixLongsAccum(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 898300308;
        int mix = reverse ^ 0x358af994;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int rounds = 3;
            // Three passes with next 2, 1 and 0; the element is folded into state on each pass and
            // state into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= acc - this.seed + (state - value);
                // The mask blend (mix | next) ^ (mix & 0x340) uses the pass counter, so the three
                // passes differ even for equal registers.
                acc ^= acc + state ^ ((mix | next) ^ mix & 0x340);
                rounds = next;
            }
            mix = mix - acc * state ^ ((state | acc) ^ state & 0x3e0);
            state ^= state + state;
            int step = acc + (this.seed * state + (mix - mix));
            acc = step ^ step;
            // Packs (rotateLeft(acc, 20) + mix) ^ state into the upper half and acc into the lower
            // half without sign extension, then folds that word into the running XOR.
            total ^= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Takes the gcd of two positive longs like the other Euclid-based mixers, but only p gets a
     * mixed offset; q is always |right| + 25.
     */
    public long gcdLong(int left, int right) {
        int key = left ^ right ^ this.seed;
        int mix = Integer.reverseBytes(key) ^ 0x358afb18;
        int acc = key - (0 - (mix - mix));
        // Four passes with rounds 4, 3, 2 and 1. current is declared outside the loop because its
        // last value, the seed, is still needed after it.
        int rounds = 4;
        int current;
        do {
            current = this.seed;
            mix ^= 898300696 - current;
            acc -= (acc + rounds) * 803;
        } while (--rounds > 0);
        int step = acc ^ (mix - current ^ (current + mix) * 789);
        int low = step - (Integer.reverseBytes(step) ^ 0x358afb18 ^ 898300696 << (mix & 0x1f));
        int high = (mix + left) * 25 ^ ((mix | left) ^ mix & 0x1d8);
        long p = Math.abs((long) left) + (low & 0xff) + 1L;
        // Example: left = 6 with low & 0xff = 5 gives p = 12, and right = 3 gives q = 28. Pass one
        // swaps them (prev 12, p 28, q 12), then p 12, q 4, then p 4, q 0, and the method returns
        // using the gcd 4.
        long q = Math.abs((long) right) + 24 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int term is sign-extended before the XOR, so when it is negative all upper
                // 32 bits of the gcd are flipped.
                return prev ^ (low ^ Integer.rotateLeft(898300696, 28) + high);
            }
            q = prev % p;
        }
    }

    /**
     * Counts the first 32 strings under keys of the form trimmed string + hex suffix "0" to "1f",
     * like the other counting methods, but the running registers here are state and acc only; mix
     * is rebuilt from each hash and acc.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 898299809;
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            int[] parts = new int[4];
            int shift = state & 0x1f;
            // Precedence gives (hash | acc) ^ (acc & 0xc7) ^ (acc >>> shift).
            int mix = (hash | acc) ^ acc & 0xc7 ^ acc >>> shift;
            int diff = acc - (mix + acc);
            parts[0] = (diff + state) * 457;
            parts[1] = (state | state) ^ state & 0x277;
            parts[2] = diff - state;
            parts[3] = Integer.rotateLeft(mix, diff & 0x1f);
            // Four passes, each XORing in one part and adding state * 2 * 389.
            for (int round = 0; round < 4; round++) {
                mix = (mix ^ parts[round]) + (state + state) * 389;
            }
            acc = diff ^ mix + diff;
            // shift was taken from state before this update, so the unsigned shift of mix uses the
            // older state bits.
            state ^= (state << (mix & 0x1f)) - (mix >>> shift);
            String raw = values[idx];
            // A null element becomes an empty string before the suffix is appended, so it still
            // gets counted.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 29) + mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to a derived int. The registers carry over, so out[i] depends
     * on values[0] through values[i].
     */
    public int[] shiftInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300280;
        int mix = reverseBytes ^ 0x358af978;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            // (state + acc) * 917 wraps before the signed comparison with the element.
            if ((state + acc) * 917 >= value) {
                int shift = mix & 0x1f;
                acc ^= state >> shift;
                // The left shift drops the top shift bits of state; with shift 0 state stays the
                // same.
                state <<= shift;
            } else {
                acc = mix >>> (value & 0x1f);
            }
            int step = mix - ((acc ^ mix) - mix * state);
            int rounds = 2;
            // Two passes with next 1 and 0; in each, step loses state shifted right by the
            // element's low 5 bits, and state is then rebuilt from step.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= step - step + (state >> (value & 0x1f));
                state -= state - next ^ Integer.rotateRight(step, this.seed & 0x1f);
                rounds = next;
            }
            state -= step + acc - (acc ^ acc);
            mix = step + (state >>> (step & 0x1f));
            // Parsed as rotateLeft(acc, 28) ^ state ^ mix, so the three register values combine by
            // plain XOR.
            out[idx] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived code equals needle, or
     * -1 when there is no match or values is null or empty. hit is overwritten on every match, so
     * later matches win.
     */
    public int findMatch(int[] values, int needle) {
        // needle both seeds key here and is the target of the final comparison.
        int key = seed ^ needle;
        int mix = 0x358af8ec ^ Integer.reverseBytes(key);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int diff = mix - (seed + mix);
            int step = (diff + diff) * 401;
            key ^= Integer.reverseBytes(diff) ^ key ^ step * value;
            // Two passes; Integer.reverse(round) is 0 in the first pass and 0x80000000 in the
            // second, so the two comparisons differ.
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverse(round) ^ key) <= step) {
                    step ^= Integer.reverse(step) ^ key;
                } else {
                    key ^= key >> (key & 0x1f);
                }
            }
            int rotated = diff - Integer.rotateLeft(diff, value & 0x1f);
            mix = rotated + ((seed | rotated) ^ rotated & 0x3de ^ Integer.rotateRight(step, step & 0x1f));
            // Parsed as (rotateLeft(step, 2) + mix) ^ key; the registers keep evolving after a
            // match, so a later element can match as well.
            if ((Integer.rotateLeft(step, 2) + mix ^ key) == needle) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Returns min(64, max(0, count)) longs, like the other count-driven list builder, but key
     * itself is updated with idx on every pass, so each element depends on its index as well as on
     * all earlier ones.
     */
    public List<Long> mixLongList(int count) {
        int key = this.seed ^ count;
        int bits = Integer.bitCount(key);
        int high = 898299812;
        int low = bits ^ 0x358af7a4;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = Integer.reverseBytes(high) ^ low;
            int current = this.seed;
            int mix = high - (step - (low ^ current));
            Integer.bitCount(current);
            for (int round = 0; round < 2; round++) {
                // Two identical passes that each add the same masked blend of key and mix to low.
                low += (key | mix) ^ key & 0xb2;
            }
            // Three passes; key drops by mix ^ idx each time, and low takes in seed + key.
            for (int round = 0; round < 3; round++) {
                key -= mix ^ idx;
                low ^= this.seed + key;
            }
            int tail = low - (((key | idx) ^ key & 0x192) - (low >>> (mix & 0x1f)));
            // (tail + tail) * 455 wraps; rotating mix by idx & 0x1f makes positions 32 apart use
            // the same rotation.
            low = tail ^ Integer.rotateLeft(mix, idx & 0x1f) + (tail + tail) * 455;
            high = mix * low ^ mix - mix;
            // Packs (rotateLeft(high, 16) + low) ^ key into the upper half and high, masked
            // without sign extension, into the lower half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(high, 16) + low ^ key) << 32 ^ high & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes one int with one of two step formulas, chosen by a signed comparison of a
     * byte-reversed key with mix.
     */
    public int mixCount(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key) ^ 0x358af7a6;
        // Parsed as bits ^ ((898299814 + value) - (reverseBytes(value) ^ bits)), with the sum
        // wrapping.
        int mix = bits ^ 898299814 + value - (Integer.reverseBytes(value) ^ bits);
        int step;
        if ((Integer.reverseBytes(key) ^ 0x358af7a6) < mix) {
            step = key ^ 898299814 - mix;
            mix ^= Integer.rotateRight(mix, value & 0x1f);
        } else {
            step = (key + key) * 43;
        }
        // Parsed as mix + ((value * step) ^ (898299814 << (step & 0x1f))).
        int tail = mix + (value * step ^ 898299814 << (step & 0x1f));
        // The constant is XORed into the scaled blend before the rotation by 30; then tail is
        // subtracted and step XORed in last.
        return Integer.rotateLeft(((seed | tail) ^ tail & 0x3a8) + (tail + tail) * 607 ^ 0x358af7a6, 30) - tail ^ step;
    }

    /**
     * Returns one long per element, up to 32, as a running difference: out[i] is 0 minus the
     * packed words of elements 0 to i, so out[i - 1] - out[i] gives back element i's word, with
     * long subtraction wrapping on overflow.
     */
    public long[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898299861;
        int mix = bitCount ^ 0x358af7d5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = acc + mix ^ ((mix | value) ^ mix & 0x250);
            // state & 0x1f sets the rotation, so only state's low 5 bits decide how mix is rotated
            // here.
            int rotated = mix ^ state ^ Integer.rotateRight(mix, state & 0x1f);
            // Two passes; each subtracts rotated * value from step and then clears rotated's
            // lowest set bit, since x ^ lowestOneBit(x) removes that bit.
            for (int round = 0; round < 2; round++) {
                step -= rotated * value;
                rotated ^= Integer.lowestOneBit(rotated);
            }
            int tail;
            // Parsed as (state | value) ^ (state & 0x2fd) compared with step.
            if (((state | value) ^ state & 0x2fd) >= step) {
                rotated += (rotated + value) * 465 ^ rotated << (rotated & 0x1f);
                tail = step - value ^ Integer.rotateLeft(rotated, rotated & 0x1f);
            } else {
                tail = Integer.reverseBytes(this.seed) ^ step;
            }
            acc = step - tail;
            mix = rotated - acc;
            // Packs rotateLeft(acc, 16) ^ state ^ mix into the upper half and acc into the lower
            // half, then subtracts that word from the running total.
            total -= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived code equals needle, or -1;
     * like the other search methods, a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int needle) {
        int key = this.seed ^ needle;
        int reverse = Integer.reverse(key);
        int acc = 898300047;
        int mix = reverse ^ 0x358af88f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            key += acc ^ mix;
                        } else {
                            left = mix | acc;
                            right = mix & 0x2b3;
                            acc ^= left ^ right;
                        }
                    } else {
                        left = acc * acc;
                        right = key ^ key;
                        acc ^= left ^ right;
                    }
                } else {
                    mix *= key;
                }
            } else {
                key ^= this.seed ^ key;
            }
            // shift sets both the rotation of key here and the rotation of acc two lines below.
            int shift = key & 0x1f;
            int step = acc - Integer.rotateRight(key, shift);
            acc = step ^ (mix >> (step & 0x1f)) + Integer.rotateRight(mix, this.seed & 0x1f);
            int rotateLeft = Integer.rotateLeft(acc, shift);
            int current = this.seed;
            mix ^= rotateLeft - (key ^ current);
            Integer.rotateLeft(acc, current & 0x1f);
            // The element enters only here, so key for the next pass and the comparison below both
            // depend on it.
            key = mix * mix + (Integer.lowestOneBit(this.seed) ^ mix) + value;
            // Parsed as (rotateLeft(acc, 2) - mix) ^ key, compared with needle.
            if ((Integer.rotateLeft(acc, 2) - mix ^ key) == needle) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Hashes the first 64 chars of text read backwards, from index limit - 1 down to 0, together
     * with extra; for a 100-char text the first char read is at index 63, not the last char.
     */
    public int hashStringReverse(String text, int extra) {
        int key = extra ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 898300160;
        int mix = bitCount ^ 0x358af900;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = acc ^ (key ^ ch);
            // Two passes that subtract a seed-and-key blend from mix; the same key and seed terms
            // are used in both.
            for (int round = 0; round < 2; round++) {
                mix -= Integer.lowestOneBit(step) ^ mix ^ seed * key;
                step ^= key ^ key;
            }
            acc = step + (Integer.reverseBytes(mix) ^ key);
            // The char enters mix directly here as well as through step above.
            mix -= ch;
            // Three passes; each roughly doubles mix, adds acc and subtracts mix rotated by key's
            // low 5 bits.
            for (int round = 0; round < 3; round++) {
                mix += mix + acc - Integer.rotateLeft(mix, key & 0x1f);
            }
        }
        // XOR joins the rotated acc, key and mix, so their order does not affect the result.
        return Integer.rotateLeft(acc, 9) ^ key ^ mix;
    }

    /**
     * Spreads the first 64 chars, read backwards from index limit - 1, over five buckets; each
     * char adds a weight of 1 to 4 to one bucket, and null or empty text gives five zeros.
     */
    public int[] bucketCountsReverse(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 898299972;
        int mix = reverse ^ 0x358af844;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int current = this.seed;
            int step;
            // (mix + seed) * 127 wraps before the signed comparison with acc; the false branch
            // leaves acc as it is and sets step to state * acc.
            if ((mix + current) * 127 >= acc) {
                step = mix ^ acc ^ ((ch | acc) ^ acc & 0x213);
                acc += (step ^ current) + state * acc;
            } else {
                step = state * acc;
            }
            mix = step - (acc - state - Integer.rotateRight(acc, state & 0x1f));
            int latest = this.seed;
            // latest rereads the seed field, which supplies both the rotation distance and the
            // term scaled by 861.
            state ^= Integer.rotateLeft(mix, latest & 0x1f) ^ (acc + latest) * 861;
            acc += (mix | state) ^ mix & 0x47;
            // Clearing the sign bit before % 5 keeps the index in 0..4 for any mixed value.
            buckets[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 chars, read backwards, over fourteen buckets; each char adds 1 to 4 to
     * one bucket, so the total lies between limit and 4 * limit.
     */
    public int[] histogramString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300720;
        int mix = bitCount ^ 0x358afb30;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // The size must match the % 14 divisor used below.
        int[] buckets = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // The char enters scaled by state, and state is then rebuilt from mix alone, so
            // state's earlier value reaches later chars only through step and acc.
            int step = acc + (Integer.rotateLeft(state, acc & 0x1f) + state * ch);
            state = Integer.rotateLeft(mix, mix & 0x1f);
            // The branch takes the two low bits of step ^ ch, so it depends on the char directly.
            int branch = (step ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (Integer.lowestOneBit(mix) ^ mix) - state * ch;
                        } else {
                            mix = (this.seed + step) * 803;
                        }
                    } else {
                        step ^= step ^ step;
                    }
                } else {
                    state ^= step << (state & 0x1f);
                }
            } else {
                mix += mix - mix;
            }
            acc = step + ((ch | state) ^ state & 0x170);
            // Parsed as (rotateLeft(acc, 11) - mix) ^ state, then masked and reduced to 0..13.
            buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one char per input char from the first 64 chars read backwards, so the output
     * length is min(length, 64) and the output order follows the reversed reading.
     */
    public String scrambleString(String text) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int acc = 898299970;
        int mix = reverseBytes ^ 0x358af842;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = mix + acc;
            // Precedence gives step + acc - ((step | step) ^ (step & 0x151)).
            mix = step + acc - ((step | step) ^ step & 0x151);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // For a positive seed this holds unless mix - seed wraps below Integer.MIN_VALUE;
                // for a negative seed it holds only when the subtraction wraps; for seed 0 it
                // always holds.
                if (mix - this.seed <= mix) {
                    step = mix + mix + ((mix | ch) ^ mix & 0x1eb);
                } else {
                    acc -= acc >>> (step & 0x1f);
                }
                rounds = next;
            }
            int current = this.seed;
            // acc + acc * seed equals acc * (seed + 1) with int wraparound.
            int scaled = acc + acc * current;
            acc = scaled + (scaled - scaled);
            int diff = step - (acc - step);
            // The char's low 5 bits choose the rotation of acc, so chars 32 apart rotate it
            // equally here.
            int tail = diff + (Integer.rotateRight(diff, current & 0x1f) - Integer.rotateRight(acc, ch & 0x1f));
            // map into the printable range 32..95
            builder.append((char) (((tail + (acc ^ tail) ^ Integer.rotateLeft(acc, 10) ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) packed longs; key and mix both carry over between passes and
     * start from seed ^ count.
     */
    public List<Long> mixLongs(int count) {
        int key = seed ^ count;
        int mix = 0x358afb39 ^ Integer.reverse(key);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int rev = limit - 1 - idx;
            Integer.reverseBytes(rev);
            Integer.highestOneBit(rev);
            // An unsigned shift of mix by seed's low 5 bits is subtracted from key on every pass.
            key -= mix >>> (seed & 0x1f);
            int rotateRight = Integer.rotateRight(key, key & 0x1f);
            // Three passes; Integer.reverseBytes(round) moves the round number into the top byte
            // before it is XORed with rotateRight.
            for (int round = 0; round < 3; round++) {
                key -= seed + key;
                mix -= (Integer.reverseBytes(round) ^ rotateRight) + mix * key;
            }
            int tail = Integer.rotateRight(key, rotateRight & 0x1f) ^ (mix ^ key);
            // Packs rotateLeft(tail, 4) ^ key ^ mix into the upper half and tail, masked without
            // sign extension, into the lower half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(tail, 4) ^ key ^ mix) << 32 ^ tail & 0xffffffffL));
        }
        return list;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + unsigned hex suffix,
     * with values turned into strings by String.valueOf; it handles null source, prefix, keys and
     * values like the other prefixing method but mixes the registers differently, so the suffixes
     * differ.
     */
    public Map<String, String> prefixMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300494;
        int mix = bitCount ^ 0x358afa4e;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = mix ^ acc * mix;
            int current = this.seed;
            // acc >> (seed & 0x1f) is an arithmetic shift, so a negative acc adds a negative
            // amount to itself.
            acc += (state ^ state) + (acc >> (current & 0x1f));
            int tail = step ^ ((state + current) * 495 ^ Integer.rotateRight(state, current & 0x1f));
            // Four passes that feed acc and tail into state and state back into acc, scaled by 271
            // and by seed.
            for (int round = 0; round < 4; round++) {
                state ^= acc * acc + (tail + acc) * 271;
                acc ^= this.seed * tail - (state + tail);
            }
            // The key's hashCode enters only here, scaled by tail, and is carried into the next
            // entry through mix.
            mix = tail * hashCode + ((state | tail) ^ state & 0x118);
            // A repeated output key replaces the earlier entry, so the result may be smaller than
            // the source.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the first min(length, 32) elements from
     * the highest index down to 0; each long is first cut to an int by XORing its halves. Null or
     * empty input returns the packing of the starting registers, which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300328;
        int mix = bitCount ^ 0x358af9a8;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; idx < len; idx++) {
            // With 40 elements, len is 32, so indices 31 down to 0 are read and elements 32 to 39
            // are ignored.
            long value = values[len - 1 - idx];
            // XOR of the upper and lower halves; >>> brings the upper half down without sign bits
            // before the cast, so 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (state + folded ^ ((this.seed | acc) ^ acc & 0x61));
            // (lowestOneBit(step) ^ state) >= step is a signed comparison; the true branch
            // replaces state with the difference of two rotations of step.
            if ((Integer.lowestOneBit(step) ^ state) >= step) {
                state = Integer.rotateLeft(step, mix & 0x1f) - Integer.rotateLeft(step, this.seed & 0x1f);
            } else {
                step ^= Integer.bitCount(this.seed) ^ step ^ state * mix;
            }
            mix -= (step | mix) ^ step & 0x15c;
            acc = step ^ ((folded | state) ^ state & 0x3d2);
        }
        // Packs (rotateLeft(acc, 3) + mix) ^ state into the upper half and acc into the lower half
        // without sign extension.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Takes the gcd of |left| and |right|, each shifted up by a mixed offset from 1 to 256, and
     * XORs it with a mix of low, high and tail, like the other Euclid-based mixers.
     */
    public long remainderMix(int left, int right) {
        int key = left ^ right ^ this.seed;
        int mix = Integer.reverseBytes(key) ^ 0x358af850;
        int acc = 898299984 - (key ^ key);
        // key >>> s == key holds only when the shift s is 0 or key is 0.
        if (key >>> (mix & 0x1f) == key) {
            acc -= mix * key;
        } else {
            key ^= (this.seed + key) * 663;
        }
        int step;
        // mix - left may wrap before the signed comparison with key.
        if (mix - left > key) {
            mix += (acc & 0x271 ^ (acc | mix)) + (key + left);
            int current = this.seed;
            step = current ^ key ^ (mix + current) * 43;
        } else {
            step = acc >> (left & 0x1f);
        }
        int diff = key - step;
        int blend = mix + ((diff | mix) ^ diff & 0x11c);
        int high = (diff | blend) ^ diff & 0x258 ^ Integer.rotateLeft(diff, blend & 0x1f);
        int tail = blend ^ (high ^ blend ^ (high + diff) * 723);
        // diff << (seed & 0x1f) drops diff's top bits; with seed & 0x1f of 0 the shift is 0 and
        // low becomes 0.
        int low = diff - (diff << (this.seed & 0x1f));
        long p = Math.abs((long) left) + (low & 0xff) + 1L;
        // high & 0xff keeps q's offset in 1..256, so q is at least 1 and the first remainder never
        // divides by zero.
        long q = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int term low ^ (rotateLeft(high, 1) + tail) is sign-extended before the XOR
                // with the gcd.
                return prev ^ (low ^ Integer.rotateLeft(high, 1) + tail);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes two ints symmetrically: left and right enter only through key = left ^ right ^ seed,
     * so swapping them gives the same result.
     */
    public int mixTwo(int left, int right) {
        int key = left ^ right ^ this.seed;
        int bits = Integer.bitCount(key) ^ 0x358afb19;
        int current = this.seed;
        int acc = 898300697 + (((bits | 0x358afb19) ^ bits & 0x199) + (bits << (current & 0x1f)));
        int step = key ^ ((key | key) ^ key & 0xe);
        int shifted = step >>> (step & 0x1f);
        int mix = bits - (current + shifted - (Integer.bitCount(shifted) ^ shifted));
        // Four passes; mix grows by (seed + acc) * 509 each time, and acc stays fixed inside the
        // loop.
        for (int round = 0; round < 4; round++) {
            mix += (this.seed + acc) * 509;
            shifted -= shifted ^ acc;
        }
        // Parsed as shifted ^ (rotateLeft(acc, 23) + mix).
        return shifted ^ Integer.rotateLeft(acc, 23) + mix;
    }

    /**
     * Encodes the first 64 chars of text in order, one output char per input char, each from the
     * 64 codes starting at 32. state and mix carry over, so each output char depends on all
     * earlier input chars.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x358afad5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[4];
            char ch = text.charAt(idx);
            int scaled = 898300629 * mix;
            int diff = state - scaled;
            // The char's low 5 bits set the unsigned shift of diff; precedence gives diff ^ ((diff
            // >>> s) - rotateLeft(898300629, diff & 0x1f)).
            int step = diff ^ (diff >>> (ch & 0x1f)) - Integer.rotateLeft(898300629, diff & 0x1f);
            parts[0] = Integer.highestOneBit(step) ^ step;
            parts[1] = scaled;
            parts[2] = 898300629 * step;
            parts[3] = Integer.rotateLeft(step, step & 0x1f);
            // Four passes; each adds mix rotated right by 21, XORed with mix shifted right
            // unsigned by one part's low 5 bits.
            for (int round = 0; round < 4; round++) {
                step += Integer.rotateRight(mix, 21) ^ mix >>> (parts[round] & 0x1f);
            }
            state = step - (this.seed + step) * 957;
            // Parsed as mix += (mix | 0x358afad5) ^ (mix & 0x67) ^ (mix << 21); this update does
            // not read the char.
            mix += (mix | 0x358afad5) ^ mix & 0x67 ^ mix << 21;
            // Only the low 6 bits of the mixed value are kept before 32 is added, so the output
            // char lies in 32..95.
            builder.append((char) (((Integer.rotateLeft(898300629, 1) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups the first 32 values, read from the highest index down, into buckets 0 to 3 of a
     * TreeMap, so iteration runs by ascending bucket and only buckets that got a value appear.
     * Each list holds value ^ mix rather than the raw value, in processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300597;
        int mix = reverseBytes ^ 0x358afab5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[len - 1 - idx];
            // Parsed as ((state | mix) ^ (state & 0x2d)) > mix, a signed comparison.
            if (((state | mix) ^ state & 0x2d) > mix) {
                acc -= this.seed * mix;
                state ^= state * mix ^ acc + state;
            } else {
                mix += (mix | value) ^ mix & 0x34;
            }
            int step = acc - (Integer.highestOneBit(mix) ^ state);
            state -= mix - step + (state + mix) * 209;
            int tail = step ^ Integer.rotateRight(state, state & 0x1f);
            // Two passes; each either folds value into state or subtracts a blend of mix, the
            // round number and tail.
            for (int round = 0; round < 2; round++) {
                if (mix + tail <= state) {
                    state += tail - value - (state + tail) * 231;
                } else {
                    state -= mix + round + (tail - state);
                }
            }
            acc = tail - (tail - this.seed);
            // Masking the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 4;
            // A bucket's list is created on first use and reused afterwards, so later values with
            // the same bucket append to it.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Hashes two ints into one; left is used alone in the branch-1 key update and in the final
     * rotation of rotated, so swapping the arguments generally changes the result.
     */
    public int mixIntPair(int left, int right) {
        int key = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 898300527;
        int mix = reverseBytes ^ 0x358afa6f ^ (0xb316e992 ^ 898300527 - key);
        // Parsed as (mix << (mix & 0x1f)) & 3; a left shift of 2 or more clears the two low bits,
        // so the branch is nonzero only for shift 0 (mix & 3) or shift 1 (bit 0 of mix moved to
        // bit 1, giving 0 or 2).
        int branch = mix << (mix & 0x1f) & 3;
        int step;
        if (branch != 0) {
            if (branch == 1) {
                key -= 898300527 * left;
            } else if (branch != 2) {
                acc = (mix | mix) ^ mix & 0x29f;
            } else {
                // step is local to this branch and is only used to pull mix down.
                step = (mix + key) * 903 + 27413;
                mix -= step;
            }
        } else {
            step = 898300527 >> (seed & 0x1f);
            mix -= step;
        }
        int high = Integer.highestOneBit(seed) ^ acc;
        int shift = key & 0x1f;
        // acc >>> shift uses key's low 5 bits, the same shift later applied to key in the result
        // formula.
        int diff = mix - (high + (acc >>> shift));
        int rotated = acc - (key - diff);
        int tail = diff ^ ((diff | key) ^ diff & 0x311) - (Integer.highestOneBit(key) ^ diff);
        int result;
        // A signed comparison of rotated, turned by its own low 5 bits, with tail picks one of two
        // result formulas; only the true branch also updates rotated.
        if (Integer.rotateLeft(rotated, rotated & 0x1f) >= tail) {
            result = tail - ((rotated ^ key) + (key >> shift));
            rotated ^= seed * rotated - (rotated >>> (result & 0x1f));
        } else {
            result = tail - Integer.rotateRight(rotated, left & 0x1f);
        }
        // Parsed as (rotateLeft(rotated, 26) + result) ^ key.
        return Integer.rotateLeft(rotated, 26) + result ^ key;
    }

    /**
     * Counts the first 32 strings under trimmed-string + hex-suffix keys from "0" to "1f", like
     * the other counting methods, with its own register updates; the counts add up to the number
     * of strings read.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300053;
        int mix = bitCount ^ 0x358af895;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // Three passes. state >>> (acc & 0x1f) equals state only when the shift is 0 or state
            // is 0, and in that case acc is rebuilt from mix and state.
            for (int round = 0; round < 3; round++) {
                if (state >>> (acc & 0x1f) != state) {
                    acc -= state * hash ^ (acc ^ hash);
                } else {
                    acc = ((mix | state) ^ mix & 0x21e) + acc * state;
                }
            }
            // Compares state, shifted right unsigned by acc's low 5 bits, with mix as signed ints;
            // the true branch multiplies acc by seed.
            if (state >>> (acc & 0x1f) >= mix) {
                acc = (acc ^ Integer.rotateLeft(mix, hash & 0x1f)) * this.seed;
            } else {
                mix += mix - acc ^ acc - acc;
            }
            state ^= Integer.reverseBytes(acc ^ this.seed * acc + (acc << (hash & 0x1f))) ^ state;
            acc = ((mix | hash) ^ mix & 0x31e) + (Integer.bitCount(mix) ^ state) - (Integer.lowestOneBit(mix) ^ state);
            String raw = values[idx];
            // The suffix comes from rotateLeft(acc, 22) ^ state ^ mix masked to 0..31 and written
            // in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces one output char per input char from the first 64 chars read backwards, each in
     * 32..95; state, acc and mix carry over between chars.
     */
    public String mixString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300398;
        int mix = bitCount ^ 0x358af9ee;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = state ^ (acc ^ acc);
            // Parsed as (mix + acc) & 3; branch 1 rebuilds mix from step, branch 0 adjusts step,
            // and branches 2 and 3 change neither.
            int branch = mix + acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = step >> (step & 0x1f);
                }
            } else {
                step -= mix - this.seed - acc * acc;
            }
            state = step - ((Integer.lowestOneBit(ch) ^ mix) + (this.seed ^ step));
            // The char enters twice, once through (mix + ch) * 791 and once scaled by the new
            // state.
            acc = (mix + ch) * 791 + ch * state;
            builder.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 strings under trimmed-string + hex-suffix keys, like the other counting
     * methods; here each element's hash enters through step and diff.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300407;
        int mix = reverseBytes ^ 0x358af9f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = mix ^ ((mix | hash) ^ mix & 0x2f0) - (state ^ mix);
            acc ^= state - acc;
            // The rotated step is compared with 27; the more common unequal case folds the
            // reversed seed and step into state and acc.
            if (Integer.rotateRight(step, step & 0x1f) != 27) {
                state -= Integer.reverse(this.seed) ^ step;
                acc = acc ^ state ^ step + acc;
            } else {
                step ^= acc ^ acc;
            }
            // Precedence gives state - ((hash | acc) ^ (acc & 0x231)).
            int diff = state - ((hash | acc) ^ acc & 0x231);
            int blend = step ^ ((acc | step) ^ acc & 0x171) + acc;
            int tail = blend ^ acc * diff + (blend ^ blend);
            state = diff ^ tail * diff;
            mix = tail - (acc - tail);
            String raw = values[idx];
            // Suffix from rotateLeft(acc, 12) ^ state ^ mix masked to 0..31, so one or two hex
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars of text in order with extra, like the other string hashes but with
     * its own updates; extra seeds key and mix.
     */
    public int hashStringSeed(String text, int extra) {
        int key = extra ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 898300451;
        int mix = reverse ^ 0x358afa23;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            acc -= seed + key;
            // Parsed as key ^ (acc >> (key & 0x1f)), an arithmetic shift of acc.
            int step = key ^ acc >> (key & 0x1f);
            // The char enters both as a rotation distance (its low 5 bits) and directly by XOR.
            step ^= Integer.rotateLeft(acc, ch & 0x1f) ^ ch;
            for (int round = 0; round < 3; round++) {
                acc = (seed ^ mix) - (step + step) * 629;
            }
            // mix collects acc from every char, so it is the running sum of the per-char acc
            // values on top of its starting value.
            mix += acc;
            key = step ^ step;
        }
        return Integer.rotateLeft(acc, 4) ^ key ^ mix;
    }

    /**
     * Produces one output char per input char from the first 64 chars in order, each in 32..95;
     * the char's low 5 bits set how state is rotated into step.
     */
    public String scrambleChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 898299961;
        int mix = reverse ^ 0x358af839;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int step = mix ^ Integer.rotateRight(state, ch & 0x1f);
            int rounds = 2;
            // Two passes; state >>> (step & 0x1f) rarely equals exactly 16, and otherwise acc is
            // multiplied by seed and XORed with itself.
            do {
                if (state >>> (step & 0x1f) != 16) {
                    acc ^= this.seed * acc;
                } else {
                    step ^= step * acc;
                }
            } while (--rounds > 0);
            mix = step - step * step;
            // Parsed as ((acc | mix) ^ (acc & 0x31)) & 3; branches 2 and 3 leave acc unchanged.
            int branch = ((acc | mix) ^ acc & 0x31) & 3;
            int addend;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (acc + mix) * 353;
                    addend = state + ch;
                    acc += addend;
                }
            } else {
                addend = state + mix;
                acc += addend;
            }
            Integer.reverse(acc);
            // The char enters state through (ch | mix) ^ (mix & 0x54) after mix has been rebuilt
            // from step alone.
            state = (Integer.reverseBytes(mix) ^ mix) + ((ch | mix) ^ mix & 0x54);
            builder.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes two ints into one. The test and the shift distance use left alone, so swapping the
     * arguments generally changes the result even though key treats them symmetrically.
     */
    public int mixBranch(int left, int right) {
        int key = right ^ left ^ seed;
        int bits = Integer.bitCount(key) ^ 0x358afa32;
        int mix;
        if (bits + 898300466 == 898300466) {
            key ^= Integer.rotateRight(898300466, seed & 0x1f) + (bits << (left & 0x1f));
            mix = bits ^ Integer.rotateLeft(898300466, 18);
        } else {
            mix = bits - (Integer.highestOneBit(898300466) ^ bits);
        }
        int step = key - (key ^ 0x358afa32 ^ 898300466 * key);
        int diff = step - (step - mix);
        int acc = 898300466 - (Integer.reverseBytes(seed) ^ mix);
        int shift = left & 0x1f;
        // Parsed as (diff << (left & 0x1f)) & 3; as with any left shift by 2 or more, the two low
        // bits are then zero and the branch is 0.
        int branch = diff << shift & 3;
        int rotateRight;
        if (branch != 0) {
            if (branch == 1) {
                mix = acc - mix;
            } else if (branch != 2) {
                if (branch != 3) {
                    acc = diff & 0x31f ^ (seed | diff);
                } else {
                    diff -= diff >>> (acc & 0x1f);
                }
            } else {
                rotateRight = Integer.rotateRight(diff, shift);
                mix += rotateRight;
            }
        } else {
            rotateRight = mix + mix - ((diff | acc) ^ diff & 0x2cb);
            mix += rotateRight;
        }
        // Joined by XOR: rotateLeft(acc, 21) ^ diff ^ mix.
        return Integer.rotateLeft(acc, 21) ^ diff ^ mix;
    }

    /**
     * Hashes the first 64 chars of text in order with extra, which seeds key and mix; each char is
     * followed by four rounds that fold reversed mix into acc.
     */
    public int hashStringRounds(String text, int extra) {
        int key = extra ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 898300544;
        int mix = reverse ^ 0x358afa80;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Parsed as (acc ^ (acc << (ch & 0x1f))) - (key << (mix & 0x1f)); the char acts here
            // only as a shift distance.
            int step = (acc ^ acc << (ch & 0x1f)) - (key << (mix & 0x1f));
            // Precedence gives key - ((ch | step) ^ (step & 0x316) ^ ((step + step) * 37)).
            int diff = key - ((ch | step) ^ step & 0x316 ^ (step + step) * 37);
            int current = this.seed;
            // diff * mix - diff * seed equals diff * (mix - seed) with int wraparound.
            acc = step + (diff * mix - diff * current);
            mix -= (acc >>> (current & 0x1f)) - (Integer.reverse(diff) ^ acc);
            int rounds = 4;
            do {
                key = acc ^ acc;
                acc -= Integer.reverse(mix) ^ key;
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(acc, 13) ^ key ^ mix;
    }

    /**
     * Cuts the first 64 chars of text, read backwards, into pieces and returns them as a mutable
     * list. A piece ends after a char whenever bits 0 and 2 of a mixed value are both zero, so
     * joining the pieces gives the reversed 64-char prefix; no piece is empty.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300120;
        int mix = reverseBytes ^ 0x358af8d8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int reversed = Integer.reverse(mix) ^ acc;
            mix = Integer.rotateRight(mix, state & 0x1f) ^ reversed;
            int step = state ^ (mix + mix) * 683;
            int sum = acc + (mix + ch) * 747;
            // Parsed as (step + mix) & 3; branches 2 and 3 share the seed-based update.
            int branch = step + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (sum + this.seed) * 951;
                } else {
                    acc = ((sum | step) ^ step & 0x1fa) + (step - step);
                }
            } else {
                acc = step - mix - (sum >>> (ch & 0x1f));
            }
            int rounds = 4;
            do {
                int current = this.seed;
                // Holds when step is 0 or seed is 1, and in other cases where step * (seed - 1)
                // wraps to 0; otherwise step drops by acc shifted left plus (seed + step) * 87.
                if (step * current == step) {
                    mix = (Integer.reverse(current) ^ acc) - acc * acc;
                } else {
                    step -= (acc << (mix & 0x1f)) + (current + step) * 87;
                }
            } while (--rounds > 0);
            state = step + ((acc | acc) ^ acc & 0xed) + (acc >> (this.seed & 0x1f));
            builder.append(ch);
            // The char was appended first, so when bits 0 and 2 are clear it closes the current
            // piece.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece only if it holds chars, so the list never ends with an empty
        // string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Spreads the first 64 chars of text, read in order, over four buckets; each char adds 1 to 4
     * to one bucket, and null or empty text gives four zeros.
     */
    public int[] bucketCountsText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300640;
        int mix = bitCount ^ 0x358afae0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Parsed as acc -= (mix * mix) ^ ((state | ch) ^ (state & 0x2b)).
            acc -= mix * mix ^ ((state | ch) ^ state & 0x2b);
            Integer.rotateRight(acc, acc & 0x1f);
            // Two passes that XOR a masked blend of state and mix into mix.
            for (int round = 0; round < 2; round++) {
                mix ^= (state | mix) ^ state & 0x1b3;
            }
            int step = state - ((acc ^ state) + (state + acc) * 785);
            state = step + ((mix & 0x1ba ^ (mix | ch)) - (Integer.bitCount(acc) ^ step));
            int sum = state + acc;
            // The char enters here through acc - ch, on top of its earlier use in the acc update.
            mix = sum - (Integer.rotateRight(sum, state & 0x1f) - (acc - ch));
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            buckets[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read from index min(length, 32) - 1 down to 0, into one packed long;
     * null or empty input packs the starting registers, which depend only on seed.
     */
    public long foldLongsShift(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300527;
        int mix = reverseBytes ^ 0x358afa6f;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int rounds = 4;
            int shift;
            // Four passes; each shifts state left by mix & 0x1f, so with a shift of 8 or more the
            // passes can clear state entirely.
            do {
                shift = mix & 0x1f;
                state = (state ^ mix - mix) << shift;
            } while (--rounds > 0);
            int step = acc ^ acc << shift;
            int tail = ((this.seed | state) ^ state & 0xb6) + (step + step);
            // Each long enters only here, cut to an int by XORing its upper and lower halves.
            acc = tail ^ (int) (value ^ value >>> 32);
        }
        // Packs (rotateLeft(acc, 20) - mix) ^ state into the upper half and acc into the lower
        // half without sign extension.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed-string + hex-suffix keys like the other counting
     * methods; each element's hash enters through the branch on mix + state and through the
     * rotation of mix in step.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300159;
        int mix = bitCount ^ 0x358af8ff;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            state += Integer.reverseBytes(acc) ^ mix ^ (acc + acc) * 71;
            int rounds = 2;
            int shift;
            // Two passes; each folds state with its own arithmetic right shift, adds acc and
            // multiplies by 457.
            do {
                shift = mix & 0x1f;
                state = ((state ^ state >> shift) + acc) * 457;
            } while (--rounds > 0);
            // Parsed as (mix + state) & 3, choosing one of four register updates.
            int branch = mix + state & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (Integer.reverse(mix) ^ state) - (mix >>> (state & 0x1f));
                        } else {
                            state ^= acc;
                        }
                    } else {
                        acc ^= state ^ state;
                    }
                } else {
                    acc += state - acc + (mix << shift);
                }
            } else {
                int bits = Integer.bitCount(state) ^ mix;
                mix = (mix ^ Integer.highestOneBit(hash)) + bits;
            }
            // hash & 0x1f sets how mix is rotated, so hashes with equal low 5 bits rotate mix
            // equally.
            int step = acc - (state - acc) + Integer.rotateLeft(mix, hash & 0x1f);
            int stepShift = step & 0x1f;
            mix ^= Integer.rotateRight(mix, stepShift) + ((mix | step) ^ mix & 0x287);
            acc = step ^ (mix << stepShift) + (step ^ mix);
            String raw = values[idx];
            // Suffix from rotateLeft(acc, 15) ^ state ^ mix masked to 0..31.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Groups the first 32 values, read from the highest index down, into buckets 0 to 9 of a
     * TreeMap, ordered by bucket; each list holds value ^ mix in processing order.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898299819;
        int mix = bitCount ^ 0x358af7ab;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[4];
            int value = values[len - 1 - idx];
            // Parsed as mix ^ ((acc >> (acc & 0x1f)) - (bitCount(mix) ^ acc)).
            int step = mix ^ (acc >> (acc & 0x1f)) - (Integer.bitCount(mix) ^ acc);
            parts[0] = (acc + step) * 531;
            parts[1] = (state | value) ^ state & 0x380;
            parts[2] = step - step;
            parts[3] = acc ^ step;
            // Four passes, each XORing step with step minus one part.
            for (int round = 0; round < 4; round++) {
                step ^= step - parts[round] - (step - step);
            }
            // Parsed as ((step + value) * 911) & 3; branches 2 and 3 leave acc unchanged before
            // the seed blend below.
            int branch = (step + value) * 911 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc += ((step | acc) ^ step & 0x102) + (step - acc);
                }
            } else {
                acc = state * state + ((step | acc) ^ acc & 0x158);
            }
            int current = this.seed;
            acc ^= (state | current) ^ state & 0x102;
            mix = current * state + Integer.rotateRight(acc, state & 0x1f);
            // Masking the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Cuts the first 64 chars, read backwards, into pieces and returns them as an array. A piece
     * ends after a char whenever bits 0 and 1 of a mixed value are both zero, so joining the
     * pieces gives the reversed prefix; no piece is empty.
     */
    public String[] splitReverse(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300204;
        int mix = bitCount ^ 0x358af92c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int step = acc ^ acc - ch;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as a conditional: if mix >> (next & 0x1f) >= next, subtract
                // rotateLeft(step, step & 0x1f) ^ (state >> (mix & 0x1f)), else (step ^ state) -
                // (step + mix) * 563.
                state -= mix >> (next & 0x1f) >= next ? Integer.rotateLeft(step, step & 0x1f) ^ state >> (mix & 0x1f)
                        : (step ^ state) - (step + mix) * 563;
                rounds = next;
            }
            // The char enters state directly as state - ch, after the four passes have mixed in
            // step.
            state = mix - state + (state - ch);
            acc = step - (mix >> (state & 0x1f));
            int current = this.seed;
            mix = mix + (state + current) * 747 + (state ^ current ^ (acc ^ acc));
            Integer.rotateLeft(state, current & 0x1f);
            // Four passes; precedence gives mix = (mix - state) ^ (acc << (seed & 0x1f)).
            for (int round = 0; round < 4; round++) {
                mix = mix - state ^ acc << (this.seed & 0x1f);
            }
            builder.append(ch);
            // & 3 tests bits 0 and 1, a different cut rule from the other splitters, which test
            // bits 0 and 2.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values, read in order, into buckets 0 to 3. Unlike the other grouping
     * methods it uses a LinkedHashMap, so buckets iterate in the order they first get a value
     * rather than in numeric order; each list holds value ^ mix.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] values) {
        int state = this.seed;
        int mix = 0x358af842 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int bits = Integer.bitCount(this.seed) ^ mix;
            int rounds = 1;
            // A single pass, since rounds starts at 1; it rotates mix by state's low 5 bits and
            // XORs the result into state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += Integer.rotateRight(mix, state & 0x1f);
                state ^= mix;
                rounds = next;
            }
            int step = bits ^ bits << (bits & 0x1f);
            int remaining = 2;
            // Two passes; (step + step) * 567 wraps before the signed comparison with mix.
            do {
                if ((step + step) * 567 < mix) {
                    state -= (Integer.reverse(step) ^ state) + (this.seed + mix) * 909;
                } else {
                    mix += step << (state & 0x1f);
                }
            } while (--remaining > 0);
            int reversed = Integer.reverse(step) ^ state;
            int current = this.seed;
            int tail = step ^ (reversed ^ ((mix | current) ^ mix & 0xcd));
            mix -= current * state;
            // The element's low 5 bits set the rotation of state inside the bucket formula, and
            // the sign bit is cleared before % 4.
            int bucket = ((Integer.rotateLeft(tail + Integer.rotateLeft(state, value & 0x1f), 23) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Hashes one int. The branch compares Integer.reverse(value) ^ scaled with value; only when
     * they are equal is acc rebuilt, otherwise result is adjusted instead.
     */
    public int mixRotate(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int acc = 898299850;
        int mix = reverse ^ 0x358af7ca;
        // Precedence gives (key & 0x1c6) ^ (key | key) ^ (key ^ mix).
        int step = key & 0x1c6 ^ (key | key) ^ (key ^ mix);
        int tail = mix ^ ((mix | mix) ^ mix & 0x1dd ^ 0xb99f6b64);
        int rounds = 2;
        // Two passes with rounds 2 then 1, which also sets how tail is rotated into step.
        do {
            tail += 898299850 * step - (tail << (seed & 0x1f));
            step += Integer.rotateRight(tail, rounds & 0x1f) + (step ^ step);
        } while (--rounds > 0);
        int scaled = tail + (tail + 898299850) * 779;
        int doubled = step + step;
        int result = step + (doubled - doubled);
        if ((Integer.reverse(value) ^ scaled) == value) {
            int adjusted = scaled - 704 ^ 0x358af7ca;
            acc = adjusted - (scaled + result + seed * adjusted);
        } else {
            result -= seed + scaled ^ ((0x358af7ca | result) ^ 0x282);
        }
        // Parsed as rotateLeft(acc + (lowestOneBit(result) ^ result), 12) ^ result ^ scaled;
        // lowestOneBit(result) ^ result is result with its lowest set bit cleared.
        return Integer.rotateLeft(acc + (Integer.lowestOneBit(result) ^ result), 12) ^ result ^ scaled;
    }

    /**
     * Hashes one int; key = value ^ seed feeds both a self-rotation and a multiply by seed.
     */
    public int mixOffset(int value) {
        int key = value ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 898300405;
        int mix = bitCount ^ 0x358af9f5;
        // key is rotated by its own low 5 bits before being added to itself.
        int rotated = key + Integer.rotateLeft(key, key & 0x1f);
        int step = rotated - seed * rotated;
        // mix >> 21 is an arithmetic shift, so diff keeps mix's sign behaviour.
        int diff = mix - (mix >> 21);
        int sum = diff + 898300405;
        // sum = diff + 898300405 wraps; the signed test chooses between updating step and
        // rebuilding acc.
        if (sum >= 6) {
            step = (step ^ sum) - ((diff ^ diff) - (diff - 898300405));
        } else {
            acc = Integer.rotateLeft(diff, diff & 0x1f);
        }
        return step ^ Integer.rotateLeft(acc, 23) - diff;
    }

    /**
     * Returns the last index among the first 32 elements whose derived code equals needle, or -1.
     * The element enters only in the final comparison, so element i matches exactly when value
     * equals needle ^ rotateLeft(898300470, 13) ^ key ^ mix for the registers at that point.
     */
    public int lastMatch(int[] values, int needle) {
        int key = this.seed ^ needle;
        int mix = Integer.reverse(key) ^ 0x358afa36;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int current = this.seed;
            // Precedence groups this as (mix - (898300470 - current + (mix + mix))) ^ 0x358afa36 ^
            // ((key | current) ^ (key & 0x294)).
            int step = mix - (898300470 - current + (mix + mix)) ^ 0x358afa36 ^ ((key | current) ^ key & 0x294);
            mix = step ^ 898300470 - step - (key - current);
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1; rounds scales mix in the else branch.
            do {
                if (898300470 - key > mix) {
                    mix = key - 898300470;
                } else {
                    mix ^= mix * rounds ^ (Integer.highestOneBit(key) ^ mix);
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(898300470, 13) ^ key ^ mix ^ value) == needle) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Groups the first 32 values, read in order, into buckets 0 to 6 of a TreeMap, ordered by
     * bucket; each list holds value ^ mix in processing order.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300610;
        int mix = reverseBytes ^ 0x358afac2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 4;
            int shift;
            // Four passes; shift from the last pass is declared outside the loop because it is
            // reused for the rotation of mix afterwards.
            do {
                int step = mix + ((acc >> (mix & 0x1f)) - (state + value));
                shift = state & 0x1f;
                mix = (acc >> (step & 0x1f)) + Integer.rotateLeft(state, shift);
            } while (--rounds > 0);
            int tail = state ^ (Integer.rotateLeft(mix, shift) ^ ((this.seed | state) ^ state & 0x249));
            acc += acc - acc ^ ((mix | mix) ^ mix & 0x35);
            // The element enters state scaled by 449 together with mix, so later buckets depend on
            // every earlier value.
            state = tail - (mix + value) * 449;
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Returns one long per element, up to 32, as a running difference of packed words like the
     * other subtracting accumulator, so out[i - 1] - out[i] gives back element i's word, with long
     * arithmetic wrapping.
     */
    public long[] mixLongsShift(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 898300732;
        int mix = reverseBytes ^ 0x358afb3c;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int step = state ^ (acc + value ^ state + state);
            // Parsed as (mix << (seed & 0x1f)) & 3; a seed shift of 2 or more makes the branch 0,
            // and branch 1 leaves acc and step unchanged.
            int branch = mix << (this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (Integer.reverse(value) ^ acc) + (acc ^ step);
                    } else {
                        step ^= mix;
                    }
                }
            } else {
                acc = mix * acc ^ (Integer.highestOneBit(acc) ^ mix) ^ acc;
            }
            int tail = this.seed + step ^ Integer.rotateLeft(acc, acc & 0x1f);
            state = step ^ this.seed * step - ((acc | tail) ^ acc & 0x10a);
            int rounds = 4;
            // Four passes with next 3, 2, 1 and 0; next enters the mask blend, so each pass
            // differs.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = tail - state ^ ((tail | next) ^ tail & 0x330);
                rounds = next;
            }
            // The rotation distance is (tail ^ ((state >>> (state & 0x1f)) - (state + tail))) &
            // 0x1f, recomputed per element.
            mix = Integer.rotateLeft(acc, (tail ^ (state >>> (state & 0x1f)) - (state + tail)) & 0x1f) + ((value | state) ^ state & 0x1a5);
            // Packs (rotateLeft(acc, 6) + mix) ^ state into the upper half and acc into the lower
            // half, then subtracts it from the running total.
            total -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes one int. The branch depends only on value's low 5 bits, since it rotates a fixed
     * constant by them; branch 2 leaves mix as it is.
     */
    public int mixQuarter(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int acc = 898300728;
        int mix = reverse ^ 0x358afb38;
        int branch = Integer.rotateLeft(898300728, value & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = key * 898300728;
                }
            } else {
                mix += mix;
            }
        } else {
            acc = 898300728 - (mix - key);
        }
        int step = (seed | acc) ^ acc & 0x1c1;
        // mix - value * mix equals mix * (1 - value) with int wraparound.
        int diff = mix - value * mix;
        // Parsed as rotateLeft((step + step) * 429 - (step << (step & 0x1f)), 31) ^ step ^ (diff -
        // (diff + diff) * 75).
        return Integer.rotateLeft((step + step) * 429 - (step << (step & 0x1f)), 31) ^ step ^ diff - (diff + diff) * 75;
    }

    /**
     * Produces one output char per input char from the first 64 chars in order, each in 32..95;
     * acc and mix carry over between chars, and the char enters only through the acc update.
     */
    public String mixStringChars(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300160;
        int mix = bitCount ^ 0x358af900;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Four passes that subtract a seed and state blend from mix.
            for (int round = 0; round < 4; round++) {
                mix -= (this.seed ^ acc) + ((acc | state) ^ acc & 0x2a5);
            }
            acc += mix & 0x175 ^ (mix | state) ^ ((ch | state) ^ state & 0x2ed);
            // state is not updated anywhere in this loop, so mix is rebuilt each char from the
            // same state value.
            mix = (state >>> (this.seed & 0x1f)) - (state + state) * 551;
            builder.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int per element from the first 32 values, with registers carried across
     * elements, then sorts the derived ints; the output no longer lines up index by index with the
     * input.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 898300273;
        int mix = bitCount ^ 0x358af971;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            // The element's low 5 bits shift state left into acc and set the arithmetic right
            // shift of acc.
            int shift = value & 0x1f;
            acc += state << shift;
            int step = mix + (((state | value) ^ state & 0x28a) - (acc >> shift));
            int tail;
            // The signed comparison of Integer.reverse(state) ^ step with step chooses whether
            // state takes in the element before tail is built.
            if ((Integer.reverse(state) ^ step) < step) {
                state -= step - value - step * value;
                tail = step ^ ((this.seed | acc) ^ acc & 0x368);
            } else {
                tail = step - this.seed * step;
            }
            mix = tail ^ acc >>> (this.seed & 0x1f);
            int blend = state ^ (Integer.lowestOneBit(value) ^ mix) + ((state | mix) ^ state & 0xe1);
            state = blend + (Integer.rotateLeft(mix, mix & 0x1f) ^ mix + blend);
            // Parsed as (rotateLeft(acc, 24) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        // insertion sort, ascending unless descending is set
        for (int pos = 1; pos < len; pos++) {
            int current = out[pos];
            int j;
            // The strict comparisons stop at equal values, so the sort is stable; at most 32
            // elements keep the quadratic cost small. Example: [3, 1, 2] ascending becomes [1, 3,
            // 2] after pos 1 and [1, 2, 3] after pos 2.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one below the free slot, so j is moved up by one before current
            // is placed.
            j++;
            out[j] = current;
        }
        return out;
    }
}
