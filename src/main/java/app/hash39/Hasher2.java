/*
 * Deterministic, seeded mixing over ints, strings, byte, int and double arrays, string arrays,
 * maps and pairs of ints. Each method folds its input, element by element, into a few local int
 * registers (mostly acc, mix, salt, key and step) using shifts, rotations, multiplications and
 * XORs, then builds its output from those registers. The public seed field is the only state
 * shared between calls: methods read it and never change it, so setting it between calls changes
 * every later result. Arrays are cut to their first 32 elements and strings to their first 64
 * characters, except prefixMapKeys, which walks the whole map; null arrays, strings and maps are
 * treated as empty. All int arithmetic wraps silently on overflow.
 */
package app.hash39;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Another deterministic hashing helper.
 */
public final class Hasher2 {
    /**
     * Public and mutable, so any caller may change it between calls; each method reads it again on
     * every call, often inside its loop, and its low five bits (seed & 0x1f) often serve as a
     * shift or rotate distance.
     */
    public int seed = 740009;
    public final long baseKey;

    public Hasher2() {
        baseKey = 246562895L;
    }

    /**
     * Produces up to 64 mixed long values derived from the seed and the count.
     */
    public List<Long> generateLongSequence(int count) {
        // count feeds the starting key as well as the length, so a longer request is not computed
        // as an extension of a shorter one.
        int key = this.seed ^ count;
        int reversed = Integer.reverseBytes(key);
        int mix = 246562964;
        int salt = reversed ^ 0xeb24094;
        List<Long> out = new ArrayList<>();
        // Clamps the output length to the range 0 to 64: a count of -5 gives an empty list, 10
        // gives ten elements and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = mix - ((salt + salt) * 15 + (key + salt) * 945);
            int rot = Integer.rotateRight(step, salt & 0x1f) - (step + salt);
            // The else branch runs only when (rot + idx) * 769, under wrapping multiplication,
            // equals step, and only that branch rewrites salt; on the usual path salt carries into
            // the next element unchanged while step and rot are adjusted.
            if ((rot + idx) * 769 != step) {
                int shift = rot & 0x1f;
                step += rot >> shift ^ step >>> (step & 0x1f);
                rot = (salt << shift) - (step >>> (this.seed & 0x1f));
            } else {
                int seedValue = this.seed;
                salt = step * seedValue + Integer.rotateLeft(rot, seedValue & 0x1f);
            }
            // mix, key and salt all carry into the next iteration, so each element depends on
            // every earlier one; changing the order of these two updates would change the whole
            // sequence.
            mix = step ^ salt ^ (salt + salt) * 291;
            key = (rot | salt) ^ salt & 0xe ^ ((mix | rot) ^ mix & 0x350) ^ salt + idx;
            // Packs two 32-bit halves: the int expression is sign-extended, then shifted left 32,
            // which pushes the sign bits out; mix is masked with 0xffffffffL so its sign cannot
            // spill upward. Because << and & bind tighter than ^, this reads (high << 32) ^ (mix &
            // 0xffffffffL).
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) ^ key ^ salt) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes an int with the seed using bit reversal.
     */
    public int mixIntReversed(int value) {
        int key = seed ^ value;
        int salt = Integer.reverse(key) ^ 0xeb24196;
        // seed enters twice, through the starting key and as this rotation distance, so the seed
        // has two separate paths into the result.
        int mix = 246563222 - Integer.rotateLeft(246563222, seed & 0x1f);
        int step = (mix ^ (mix ^ key) + (salt + value) * 19) - salt - value * key;
        // key + step == key holds exactly when step is 0, since adding any nonzero int changes key
        // even with wraparound; only then is key rewritten, and otherwise salt is updated instead.
        if (key + step == key) {
            key = key * salt ^ step - seed;
        } else {
            salt ^= (salt + 1) * 925 + ((key | step) ^ key & 0xb);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(...) - salt) ^ key.
        return Integer.rotateLeft((step + step) * 801, 3) - salt ^ key;
    }

    /**
     * Derives up to 32 mixed values from the input and selection-sorts them.
     */
    public int[] sortIntsArray(int[] values, boolean descending) {
        // acc is never reassigned in this method, so it equals seed for every element.
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563826;
        int salt = bits ^ 0xeb243f2;
        // Null and empty input both give count 0 and an empty result array; longer arrays are read
        // only up to index 31.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // A fresh four-slot array per element, filled from mix, acc and the input before the
            // fold below, so the fold reads those snapshots even while mix changes under it.
            int[] lanes = new int[4];
            int value = values[idx];
            mix -= acc - salt;
            int part = salt & 0x7d ^ (salt | acc);
            int seedValue = this.seed;
            // salt is rebuilt from the current element and carries forward, so each derived value
            // depends on all earlier inputs, not only its own.
            salt = part + (mix * seedValue + part * value);
            lanes[0] = seedValue ^ mix;
            lanes[1] = Integer.reverseBytes(mix) ^ acc;
            lanes[2] = Integer.highestOneBit(value) ^ mix;
            lanes[3] = mix - acc;
            for (int lane = 0; lane < 4; lane++) {
                mix ^= acc - lanes[lane] - (mix >> (salt & 0x1f));
            }
            // Rounds run 3, 2, 1, 0; in the last round mix * round is 0, so that round picks its
            // addend only by whether 0 < acc.
            for (int round = 3; round >= 0; round--) {
                salt += mix * round < acc ? acc << (value & 0x1f) : acc + acc - ((acc | acc) ^ acc & 0x1ad);
            }
            // out holds the derived values in input order until the sort below; once sorted, which
            // input produced which value is no longer recoverable from the array.
            out[idx] = Integer.rotateLeft(mix, 21) + salt ^ acc;
        }
        // Selection sort: for each position i, scan the rest for the smallest value (largest when
        // descending) and swap it in. Example ascending on {5, 2, 9}: i=0 finds 2 and swaps to {2,
        // 5, 9}; i=1 finds nothing below 5; i=2 is alone.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the first of equal values as best, so ties cause no
                // extra swaps.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still i, these three lines swap the slot with itself and leave the
            // array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups the values, taken in reverse order, into buckets by hash mod 3.
     */
    public Map<Integer, List<Integer>> groupByHashMod3(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563193;
        int salt = reversed ^ 0xeb24179;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order whatever order they were first hit; a
        // bucket that receives no value is absent rather than an empty list.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Reads from the end of the capped range: with 3 values, idx 0 takes values[2] and idx
            // 2 takes values[0]; with more than 32, values[31] comes first and later elements are
            // ignored.
            int value = values[count - 1 - idx];
            int shift = salt & 0x1f;
            int step = mix ^ (mix >>> shift) + (salt >> (this.seed & 0x1f)) ^ Integer.lowestOneBit(acc);
            // Two rounds, 1 then 0; each grows either acc or step, so the step tested in round 0
            // may already include the round-1 addition.
            for (int round = 1; round >= 0; round--) {
                if (step + round <= salt) {
                    acc += (salt | acc) ^ salt & 0x26c;
                } else {
                    step += Integer.rotateLeft(salt, shift);
                }
            }
            // salt - salt is 0, so this amounts to salt ^= acc * step.
            salt ^= acc * step - (salt - salt);
            mix = step - ((step ^ acc) + (Integer.bitCount(this.seed) ^ step)) + (this.seed + salt) * 365;
            acc ^= Integer.highestOneBit(mix) ^ mix;
            // Masking with 0x7fffffff clears the sign bit before %, so the bucket is always 0, 1
            // or 2; for example a hash of -1 masks to 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(mix, 5) ^ acc ^ salt) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is value ^ salt, not the input itself; salt is local, so callers
            // cannot undo the XOR from the map alone.
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Group values into bucket by hash mod 16.
     */
    public Map<Integer, List<Integer>> groupByHashMod16(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246562930;
        int salt = reversed ^ 0xeb24072;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap lists buckets in ascending order from 0 to 15, skipping any that stay empty.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + ((acc >> (mix & 0x1f)) - salt * value);
            for (int round = 3; round >= 0; round--) {
                // mix - round == mix only when round is 0, so of the rounds 3, 2, 1, 0 the first
                // three update salt and only the last adds to step.
                if (mix - round == mix) {
                    // mix ^ mix is 0, so this adds salt ^ value to step.
                    step += salt ^ value ^ (mix ^ mix);
                } else {
                    salt += (step + step) * 807 ^ (Integer.reverse(step) ^ salt);
                }
            }
            int seedValue = this.seed;
            // value & 0x1f turns the input's low five bits into the shift distance applied to
            // step.
            int next = mix + (step << (value & 0x1f) ^ salt - seedValue);
            acc = step - (salt + step);
            mix = next ^ ((next | next) ^ next & 0xd3);
            salt += Integer.rotateLeft(mix, seedValue & 0x1f);
            // 16 is a power of two, so the masked % 16 keeps the low four bits and gives 0 to 15;
            // a masked hash of 2147483647 lands in bucket 15.
            int bucket = ((Integer.rotateLeft(mix, 30) ^ acc ^ salt) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Split a string into chunks using a simple rule.
     */
    public String[] splitStringChunks(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563158;
        int salt = reversed ^ 0xeb24156;
        // A null string is processed as empty and yields an empty array, not an array holding one
        // empty string.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, so joining the chunks in order rebuilds
        // s.substring(0, min(length, 64)).
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            mix = (acc - Integer.rotateLeft(acc, mix & 0x1f) + this.seed) * 635;
            acc = Integer.rotateRight(salt, mix & 0x1f);
            // * binds tighter than &, so this is ((acc + salt) * 107) & 3, a value from 0 to 3: 0
            // adds into acc, 1 XORs acc with its square, 2 rebuilds mix from acc, and 3 folds salt
            // into mix.
            int branch = (acc + salt) * 107 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = acc >>> (salt & 0x1f);
                    } else if (branch == 3) {
                        mix ^= Integer.lowestOneBit(salt) ^ mix ^ (salt + salt) * 161;
                    } else {
                        acc ^= mix * ch;
                    }
                } else {
                    acc ^= acc * acc;
                }
            } else {
                acc += salt * acc + ((salt | mix) ^ salt & 0x2a7);
            }
            // The character is appended before the boundary test, so a chunk ends with the
            // character whose step triggered the cut and is never empty.
            builder = builder.append(ch);
            // A cut happens when bit 1 of ((rotateLeft(mix, 1) - salt) ^ acc) is clear; the next
            // character then starts a new builder.
            if (((Integer.rotateLeft(mix, 1) - salt ^ acc) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed; without it the tail of the input
        // would be missing from the result.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Derives up to 32 mixed values from the input and insertion-sorts them.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563540;
        int salt = bits ^ 0xeb242d4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // salt - (salt - seed) equals seed under wrapping arithmetic, so part starts as seed
            // for every element.
            int part = salt - (salt - this.seed);
            int shift = acc & 0x1f;
            // Compares acc rotated by its own low five bits against part, choosing between
            // rebuilding mix from both and lowering part by mix ^ acc.
            if (Integer.rotateRight(acc, shift) < part) {
                int sum = mix + ((part << (mix & 0x1f)) + Integer.rotateRight(acc, shift));
                mix = sum + ((acc + part) * 43 ^ ((sum | acc) ^ sum & 0x275));
            } else {
                part -= mix ^ acc;
            }
            salt = part ^ (part + mix ^ (Integer.highestOneBit(part) ^ acc));
            // Starts at 1 and stops at 0, so the body runs exactly once per element.
            for (int round = 1; round > 0; round--) {
                mix = mix << (acc & 0x1f) ^ salt * salt;
                acc -= Integer.lowestOneBit(mix) ^ salt;
            }
            acc += (acc | salt) ^ acc & 0x2e1 ^ mix * acc;
            mix ^= Integer.highestOneBit(mix);
            out[idx] = Integer.rotateLeft(mix, 8) ^ acc ^ salt;
        }
        // Insertion sort: each key shifts past larger values (smaller when descending) and drops
        // into the gap. Example ascending on {4, 1, 3}: idx 1 moves 4 right and places 1 at 0,
        // giving {1, 4, 3}; idx 2 moves 4 right and places 3 at 1, giving {1, 3, 4}.
        for (int idx = 1; idx < count; idx++) {
            int key = out[idx];
            int pos;
            // Strict comparison stops the shift at an equal value, so equal keys keep their
            // relative order.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos ends at -1 when key belongs at the front, so pos + 1 is then 0.
            out[pos + 1] = key;
        }
        return out;
    }

    /**
     * Transform bytes with a seed value.
     */
    public byte[] transformBytesSeeded(byte[] data, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 246562973;
        int salt = reversed ^ 0xeb2409d;
        // The output has exactly min(length, 32) bytes; a null or empty input returns an empty
        // array.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // b is a signed byte, so inputs 0x80 to 0xff enter as -128 to -1 and sign-extend in
            // salt * b and key | b.
            key ^= salt * b ^ ((key | b) ^ key & 0x2ae);
            int step = salt ^ key << (salt & 0x1f);
            for (int round = 2; round >= 0; round--) {
                // step << round equals step when round is 0, so the last round always takes the
                // else branch; for rounds 2 and 1 the shifted value differs from step unless step
                // is 0.
                if (step << (round & 0x1f) != step) {
                    step = (mix + key) * 585;
                } else {
                    step -= Integer.rotateRight(step, mix & 0x1f) - (step + step) * 717;
                }
            }
            mix += ((mix | step) ^ mix & 0x27e) + (key - b);
            // key ^ key is 0, so salt simply becomes step.
            salt = step ^ (key ^ key);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(mix, 4) - salt ^ key);
        }
        return out;
    }

    /**
     * Mixes an int with the seed using its bit count.
     */
    public int mixIntValue(int value) {
        int key = this.seed ^ value;
        int salt = Integer.bitCount(key) ^ 0xeb24413;
        // salt - (seed + salt) reduces to -seed under wrapping arithmetic, so part starts as the
        // negated seed whatever value is.
        int part = salt - (this.seed + salt);
        int step = Integer.highestOneBit(value) ^ part ^ (key + 246563859) * 589;
        int seedValue = this.seed;
        int mix = 246563859 - (((step | seedValue) ^ step & 0x2e6) + (part >> (seedValue & 0x1f)));
        // The test reads only step and part, and only the else branch changes step; so if the
        // first round takes the mix branch, the second round takes it too.
        for (int round = 0; round < 2; round++) {
            if ((Integer.highestOneBit(step) ^ part) < 13) {
                mix -= (part + part) * 705 - ((part | mix) ^ part & 0x1f);
            } else {
                step += this.seed * mix;
            }
        }
        int shift = part & 0x1f;
        // The branch value is 0 to 3: 0 subtracts a rotation from step, 1 folds part into mix, 2
        // replaces part, and 3 adds a seed-based term to part.
        int branch = Integer.rotateRight(part, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    part += (this.seed + part) * 477 + Integer.rotateRight(step, mix & 0x1f);
                } else {
                    part = Integer.rotateLeft(step, mix & 0x1f) - (step - mix);
                }
            } else {
                mix ^= Integer.rotateLeft(part, step & 0x1f) + (mix << shift);
            }
        } else {
            step -= Integer.rotateRight(step, step & 0x1f);
        }
        // tail, step and mix each reach the result; rotating mix by 16 swaps its halves before the
        // XOR.
        int tail = part - (Integer.reverse(this.seed) ^ step);
        return step ^ Integer.rotateLeft(mix, 16) ^ tail;
    }

    /**
     * Maps each of the first 64 characters to a printable character.
     */
    public String scrambleString(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563808;
        int salt = reversed ^ 0xeb243e0;
        if (s == null) {
            s = "";
        }
        // The result has one character per character read, at most 64; a null or empty string
        // returns an empty string.
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int step = mix + acc - (salt - ch);
            int seedValue = this.seed;
            // Parses as (acc - seed) & 3, a value from 0 to 3: 0 folds ch and acc into salt, 1
            // XORs acc, 2 XORs ch into salt, and 3 adds to acc. On the first character acc still
            // equals seed, so branch is 0.
            int branch = acc - seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt ^= seedValue * step;
                        } else {
                            acc += step - acc ^ (seedValue + salt) * 873;
                        }
                    } else {
                        salt ^= ch;
                    }
                } else {
                    acc ^= salt - seedValue;
                }
            } else {
                salt += (Integer.reverseBytes(acc) ^ step) + (ch + acc);
            }
            int shift = acc & 0x1f;
            mix = step + (Integer.rotateLeft(step, shift) - Integer.rotateLeft(acc, shift));
            salt ^= mix * acc;
            // Masking with 0x3f then adding 32 maps into codes 32 to 95: 0 gives a space and 63
            // gives '_'. + binds tighter than ^, so the hash is (rotateLeft(mix, 15) + salt) ^
            // acc.
            builder.append((char) (((Integer.rotateLeft(mix, 15) + salt ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Count string characters mod 3 into buckets.
     */
    public int[] countStringBuckets3(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563268;
        int salt = reversed ^ 0xeb241c4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // salt changes only here, by multiplying with each char code, so a character with code
            // 0 makes salt 0 for the rest of the string.
            salt *= ch;
            int part = acc + (((acc | ch) ^ acc & 0x132) - ((acc | salt) ^ acc & 0x3c8));
            int step;
            // Chooses how step is built: usually by shifting part left by the char's low five
            // bits, otherwise from mix, salt and the seed's lowest set bit.
            if (part + mix != 22) {
                step = (part << (ch & 0x1f)) - (mix ^ mix);
            } else {
                step = mix - (Integer.lowestOneBit(this.seed) ^ salt ^ salt + part);
            }
            mix = step - (salt ^ step);
            acc = (part ^ step + step) - (mix << (this.seed & 0x1f) ^ mix + salt);
            // Each character adds (salt & 3) + 1, from 1 to 4, to one of three buckets, so for n
            // characters read the counts sum to between n and 4n; an empty or null string returns
            // {0, 0, 0}.
            buckets[((Integer.rotateLeft(mix, 30) + salt ^ acc) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed strings keyed with a hash-derived hex suffix.
     */
    public Map<String, Integer> countStringOccurrences(String[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563008;
        int salt = bits ^ 0xeb240c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            // A null element hashes as 0 and its text part is empty, while a string of spaces also
            // trims to empty but has a nonzero hash, so the two can get different suffixes.
            int hash = value == null ? 0 : value.hashCode();
            int step = mix ^ salt - acc;
            for (int round = 0; round < 4; round++) {
                // (acc | acc) ^ acc & 0xed is acc with the bits of 0xed cleared, so subtracting it
                // leaves acc & 0xed after the first round and changes nothing in the other three.
                acc -= (acc | acc) ^ acc & 0xed;
                step -= ((this.seed | step) ^ step & 0xc1) + (salt >> (acc & 0x1f));
            }
            int seedValue = this.seed;
            // The string's hash enters here, but acc, salt and mix also carry over from earlier
            // elements, so the same text can land under different keys at different positions.
            acc = step * hash ^ salt - seedValue;
            salt = acc + seedValue + seedValue * acc;
            for (int round = 0; round < 2; round++) {
                if (step + round > 14) {
                    step += this.seed ^ step;
                } else {
                    salt ^= (salt | step) ^ salt & 0x364;
                }
            }
            mix = step ^ ((hash | salt) ^ salt & 0x2e6 ^ step * salt);
            // The key is the trimmed text plus a hex rendering of a 5-bit value, one or two digits
            // from "0" to "1f"; for example " ab " with masked value 26 becomes "ab1a".
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 22) - salt ^ acc) & 0x1f);
            Integer current = counts.get(key);
            int total = 1;
            // A repeated key increments the stored count; a new key starts at 1.
            if (current != null) {
                total = 1 + current.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * GCD (Euclid) of values derived from both ints, mixed with the seed.
     */
    public long gcdLongMix(int first, int second) {
        int key = first ^ second ^ seed;
        int salt = Integer.reverse(key) ^ 0xeb24090;
        int mix;
        // Picks one of two ways to build mix; only the first also rescrambles salt with mix.
        if (((0xeb24090 | first) ^ 0x80) < key) {
            mix = 246562960 + ((seed + salt) * 243 ^ 246562960 - key);
            salt ^= mix * salt;
        } else {
            mix = 246562960 + (Integer.rotateLeft(salt, key & 0x1f) ^ salt >>> (first & 0x1f));
        }
        int step = mix - ((Integer.lowestOneBit(mix) ^ salt) + (key ^ first));
        int part = key - (Integer.lowestOneBit(step) ^ step);
        // Parses as (salt - part) & 3: 0 and 1 each build sum their own way, and 2 and 3 share the
        // first formula.
        int branch = salt - part & 3;
        int sum;
        if (branch != 0) {
            if (branch != 1) {
                sum = step ^ ((part | part) ^ part & 0x1a6);
            } else {
                sum = step + (step + first);
            }
        } else {
            sum = step + ((Integer.highestOneBit(part) ^ part) - (salt + first) * 717);
        }
        int tail = salt + (salt >> (salt & 0x1f));
        int shift = sum & 0x1f;
        int rest = sum - (sum >>> shift ^ part >> shift);
        // Both operands are at least 1: widening to long before Math.abs keeps Integer.MIN_VALUE
        // positive (2147483648), and the masked offset adds 0 to 255 plus 1, so the loop below
        // never divides by zero.
        long left = Math.abs((long) first) + (part & 0xff) + 1L;
        long right = Math.abs((long) second) + (rest & 0xff) + 1L;
        // Euclid's algorithm: for left 12 and right 18, 12 % 18 is 12, giving (18, 12); 18 % 12 is
        // 6, giving (12, 6); 12 % 6 is 0, ending with left = 6.
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The gcd is XORed with an int mix of part, rest and tail that is sign-extended to long,
        // so the result is not the gcd alone and can be negative.
        return left ^ (part ^ Integer.rotateLeft(rest, 25) ^ tail);
    }

    /**
     * GCD (Euclid) for long inputs derived from ints.
     */
    public long gcd(int first, int second) {
        int key = first ^ second ^ this.seed;
        int salt = Integer.bitCount(key) ^ 0xeb2407e;
        int seedValue = this.seed;
        int part = salt + (key + first ^ key * seedValue);
        int step = key ^ ((key | part) ^ key & 0xd1) - ((part | 0xeb2407e) ^ part & 0x256);
        int mix = 246562942 + (part + seedValue) * 341;
        // step * seed wraps, so this compares a wrapped product with step: one side adjusts step
        // with part ^ first, the other lowers mix by part shifted right.
        if (step * seedValue < step) {
            step += part ^ first;
        } else {
            mix -= part >> (seedValue & 0x1f);
        }
        int rot = part + ((part + step) * 653 + Integer.rotateRight(step, seedValue & 0x1f));
        int tail = mix - ((mix + first) * 835 ^ rot - rot);
        // step and tail supply the added offsets, so the operands, and thus the gcd, depend on the
        // seed as well as on first and second.
        long left = Math.abs((long) first) + (step & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // Subtraction binds tighter than XOR, so the mask is step ^ (rotateLeft(tail, 7) - rot).
        return left ^ (step ^ Integer.rotateLeft(tail, 7) - rot);
    }

    /**
     * Count string characters mod 16 into buckets.
     */
    public int[] countStringBuckets16(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246562929;
        int salt = reversed ^ 0xeb24071;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // The branch value is 0 to 3: 0 rebuilds mix from acc, 1 subtracts rotated salt from
            // acc, 2 XORs the char's highest set bit and salt into acc, and 3 adds mix squared to
            // acc.
            int branch = ((this.seed | acc) ^ acc & 0x19b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt += acc << (salt & 0x1f);
                        } else {
                            acc += mix * mix;
                        }
                    } else {
                        acc ^= Integer.highestOneBit(ch) ^ salt;
                    }
                } else {
                    acc -= Integer.rotateLeft(salt, mix & 0x1f);
                }
            } else {
                mix = Integer.lowestOneBit(acc) ^ acc;
            }
            // mix - mix is 0, so this subtracts salt ^ mix from acc.
            acc += mix - mix - (salt ^ mix);
            int step = salt ^ Integer.rotateRight(acc, ch & 0x1f) - ch * acc;
            mix -= Integer.rotateLeft(acc, mix & 0x1f);
            salt = step * step - (mix + acc);
            // The masked value % 16 picks one of 16 buckets, and each character adds 1 to 4 to it;
            // an empty string returns sixteen zeros.
            buckets[((Integer.rotateLeft(mix, 14) + salt ^ acc) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes an int with the seed using byte reversal and a rotated tail.
     */
    public int mixIntRotated(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverse(key);
        int mix = 246563578;
        int salt = reversed ^ 0xeb242fa;
        if ((key + 246563578) * 339 == 246563578) {
            // key ^ key is 0, so part equals key and key becomes key + (key ^ 0xeb242fa).
            int part = key + (key ^ key);
            key = part + (part ^ 0xeb242fa);
        } else {
            mix = 246563578 - (246563578 + salt - (salt ^ key));
        }
        int step = (key + key) * 145;
        // Shift binds tighter than &, so this is (salt >> (salt & 0x1f)) & 3: 0 subtracts a
        // rotation of mix, 1 rebuilds mix from step and value, 2 zeroes step, and 3 folds step
        // into mix.
        int branch = salt >> (salt & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix += (seed + step) * 571 ^ (salt + mix) * 551;
                    } else {
                        mix ^= (step ^ value) + step * mix;
                    }
                } else {
                    // salt - salt is 0, so step is zero from here on and drops out of both the
                    // subtraction and the final XOR.
                    step = salt - salt;
                }
            } else {
                mix = step + value - (mix ^ Integer.bitCount(mix));
            }
        } else {
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
        }
        int tail = seed * mix - (salt >> (mix & 0x1f));
        // value enters again here in byte-reversed form, besides through key at the start.
        return Integer.rotateLeft(mix - (Integer.reverseBytes(value) ^ step), 11) - tail ^ step;
    }

    /**
     * Produces one printable character per input character from the seed alone.
     */
    public String scrambleStringReversed(String s) {
        int acc = this.seed;
        int salt = Integer.reverse(acc) ^ 0xeb241ce;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are visited from the end, but the output does not depend on which
            // characters s holds: two strings of equal length, counting at most 64, give equal
            // results.
            s.charAt(limit - 1 - idx);
            int step = salt ^ ((this.seed | salt) ^ salt & 0x16d);
            for (int round = 0; round < 3; round++) {
                // step ^ step is 0, so each round adds seed * step, making step equal to step * (1
                // + seed), and after three rounds step * (1 + seed) cubed.
                step += step ^ step ^ this.seed * step;
            }
            int part = (step ^ acc + step) - (0xeb241ce ^ acc);
            // acc ^ acc is 0, and acc is never reassigned in this method, so it stays equal to
            // seed.
            salt = part + (part - 246563278 - (acc ^ acc));
            builder.append((char) (((Integer.rotateLeft(246563278, 17) + salt ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mix array ints to built values.
     */
    public int[] transformIntsSeeded(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563262;
        int salt = reversed ^ 0xeb241be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The branch value is 0 to 3: 0 adds rotated mix to acc, 1 replaces acc from seed and
            // mix, and 2 and 3 fold the bit reversal of salt into salt.
            int branch = Integer.rotateLeft(acc, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt += Integer.reverse(salt) ^ acc;
                } else {
                    acc = (this.seed | mix) ^ mix & 0x85;
                }
            } else {
                acc += Integer.rotateRight(mix, this.seed & 0x1f);
            }
            int shifted = acc >>> (mix & 0x1f);
            // shifted - salt is the same in all three rounds, so the three XORs equal a single XOR
            // with it.
            for (int round = 0; round < 3; round++) {
                mix ^= shifted - salt;
            }
            int seedValue = this.seed;
            acc = shifted ^ salt - seedValue - (salt + salt);
            int step = mix ^ (acc ^ salt) + Integer.rotateLeft(mix, seedValue & 0x1f);
            mix = Integer.rotateLeft(step, step & 0x1f) + (acc >> (this.seed & 0x1f));
            // Each output depends on all earlier elements through acc, mix and salt; value is read
            // but none of the shown updates use it, so the output depends on how many elements
            // there are, not on what they hold.
            out[idx] = Integer.rotateLeft(mix, 20) - salt ^ acc;
        }
        return out;
    }

    /**
     * Copies the map with each key prefixed and given a hash-derived hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int mix = Integer.bitCount(acc) ^ 0xeb240f7;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map rather than null; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Walks every entry, with no 32-element cap, in the input map's iteration order, which the
        // LinkedHashMap result keeps.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // acc and mix carry across entries, so the suffix for a key depends on the entries
            // before it in iteration order.
            int base = acc + (mix ^ 0xeb240f7);
            int step = base + base * mix;
            for (int round = 0; round < 2; round++) {
                step = step - ((step + mix) * 995 - (Integer.reverseBytes(hash) ^ mix)) + (this.seed + 246563063) * 791;
            }
            acc = step - (Integer.reverseBytes(hash) ^ mix);
            for (int round = 0; round < 3; round++) {
                int part = mix + (Integer.rotateLeft(246563063, acc & 0x1f) - Integer.rotateLeft(acc, mix & 0x1f));
                mix = part ^ ((this.seed | part) ^ part & 0xba) + (part ^ 0xeb240f7);
            }
            // The suffix is the full 32-bit value (rotateLeft(...) - mix) ^ acc in unsigned hex,
            // one to eight digits; if two entries produce the same final key, the later put
            // replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(246563063, 22) - mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Group values into bucket by hash mod 11.
     */
    public Map<Integer, List<Integer>> groupByHashMod11(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563760;
        int salt = bits ^ 0xeb243b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns the buckets in ascending order from 0 to 10.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] lanes = new int[2];
            salt -= mix >>> (this.seed & 0x1f);
            lanes[0] = acc + salt;
            // doubled holds acc + acc and is also stored as the second lane.
            int doubled = lanes[1] = acc + acc;
            for (int lane = 0; lane < 2; lane++) {
                // Each lane is XORed with acc and added to mix together with doubled * 393, so
                // acc's doubled value reaches mix twice per element.
                mix += (lanes[lane] ^ acc) + doubled * 393;
            }
            int shifted = salt >> (salt & 0x1f);
            mix += shifted;
            acc ^= shifted;
            // % 11 on the masked hash gives 0 to 10; a masked hash of 2147483647 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 9) ^ acc ^ salt) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Three-lane bucket counts from string letters, read in reverse.
     */
    public int[] countStringBuckets3Alt(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563502;
        int salt = reversed ^ 0xeb242ae;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            // Reads positions limit - 1 down to 0, so the first 64 characters are processed last
            // to first.
            char ch = s.charAt(limit - 1 - idx);
            Integer.bitCount(ch);
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                // Four rounds of subtracting seed plus a mix of acc and mix, so acc is stirred
                // before part reads it.
                acc -= this.seed + acc - ((mix | acc) ^ mix & 0x2d2);
            }
            int part = (acc | salt) ^ salt & 0x369;
            int shift = mix & 0x1f;
            salt += part + salt - (part >> shift);
            acc = part + (part + mix ^ (Integer.lowestOneBit(ch) ^ part));
            int step = mix - Integer.rotateRight(mix, shift);
            mix = step * salt + Integer.rotateLeft(step, ch & 0x1f);
            // Each character adds 1 to 4 to one of three buckets chosen by the masked hash % 3.
            buckets[((Integer.rotateLeft(mix, 10) ^ acc ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed strings keyed with a hash-derived hex suffix.
     */
    public Map<String, Integer> countHexKeyedStrings(String[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563518;
        int salt = reversed ^ 0xeb242be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            // salt - salt is 0, so step starts equal to mix.
            int step = mix - (salt - salt);
            int sum = acc + hash;
            int seedValue = this.seed;
            acc += sum - (salt ^ seedValue);
            // Parses as (acc + seed) & 3: 0 sets salt from acc, 1 folds the string hash into salt,
            // 2 rotates salt by step, and 3 multiplies acc by step.
            int branch = acc + seedValue & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt += salt - step + Integer.rotateRight(salt, acc & 0x1f);
                        } else {
                            acc *= step;
                        }
                    } else {
                        salt = Integer.rotateRight(salt, step & 0x1f) - (salt ^ this.seed);
                    }
                } else {
                    salt = (salt + hash) * 961;
                }
            } else {
                salt = acc ^ seedValue;
            }
            // mix carries this element's step and salt into the next element, so keys depend on
            // earlier strings as well.
            mix = step ^ salt;
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 10) - salt ^ acc) & 0x1f);
            Integer current = counts.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters of a string using a seed.
     */
    public int hashStringSeeded(String s, int value) {
        int key = value ^ seed;
        int bits = Integer.bitCount(key);
        int mix = 246563033;
        int salt = bits ^ 0xeb240d9;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part; a null or empty string skips the loop and the
        // result depends only on value and seed.
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int part = salt ^ (key ^ mix);
            int shift = ch & 0x1f;
            // The character's low five bits set the rotation, so characters whose codes differ by
            // a multiple of 32 rotate key the same way.
            key -= Integer.rotateRight(key, shift);
            int step = part + (ch + part ^ mix >> (part & 0x1f));
            // Compares mix shifted right by that distance with key: one path adjusts step and
            // lowers mix, the other XORs mix into key.
            if (mix >> shift >= key) {
                step -= (mix >>> shift) - Integer.rotateRight(mix, step & 0x1f);
                mix -= seed ^ key;
            } else {
                key ^= mix >>> (step & 0x1f) ^ mix + mix;
            }
            // salt takes in both step and key each round and feeds the next character's part.
            salt = step + key + step * key;
        }
        // Subtraction binds tighter than XOR, so the result is (rotateLeft(mix, 1) - salt) ^ key.
        return Integer.rotateLeft(mix, 1) - salt ^ key;
    }

    /**
     * Scales each value by a hash-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563445;
        int salt = reversed ^ 0xeb24275;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose pattern
            // is 0x3ff0000000000000, the low half is 0, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = acc + (salt + mix + Integer.rotateLeft(mix, acc & 0x1f));
            Integer.lowestOneBit(step);
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 3; round++) {
                mix ^= mix ^ mix;
            }
            int part = mix + ((salt << (salt & 0x1f)) + (bits ^ step));
            // acc becomes three times step under wrapping arithmetic.
            acc = step + (step + step);
            mix = (part ^ ((acc | part) ^ acc & 0x93) + (acc >> (part & 0x1f))) * salt ^ acc >>> (this.seed & 0x1f);
            // The factor is ((h & 0x7f) + 1) / (|salt| + 1): the numerator is 1 to 128 and the
            // divisor at least 1; Math.abs works on the double, so a salt of Integer.MIN_VALUE
            // gives 2147483649 instead of overflowing. The factor is positive and finite, so NaN
            // and infinite inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 3) - salt ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Transform bytes with a seed value.
     */
    public byte[] transformBytesSum(byte[] data, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 246563794;
        int salt = reversed ^ 0xeb243d2;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            salt += mix ^ key;
            int part = mix - (Integer.highestOneBit(salt) ^ salt);
            // b & 0x1f takes the byte's low five bits, 0 to 31, for negative bytes as well, and
            // uses them as the shift for key below.
            int shift = b & 0x1f;
            key ^= salt << (part + Integer.rotateLeft(part, shift) & 0x1f);
            int round = 3;
            int shifted;
            // The do-while runs exactly three times (round 3, 2, 1), and since it runs at least
            // once, shifted is always set before the line after it.
            do {
                shifted = key << shift;
                salt = (salt + shifted) * 627 ^ shifted + shifted;
            } while (--round > 0);
            mix = shifted >>> (seed & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(mix, 1) - salt ^ key);
        }
        return out;
    }

    /**
     * Group values into bucket by hash mod 9, keeping first-seen bucket order.
     */
    public Map<Integer, List<Integer>> groupByHashMod9(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563455;
        int salt = reversed ^ 0xeb2427f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they are first hit, unlike the TreeMap-based
        // groupings.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                // Four rounds, each either resetting mix to salt ^ value or pulling acc toward
                // salt.
                if (((acc | round) ^ acc & 0x52) <= round) {
                    mix = salt ^ value;
                } else {
                    acc += salt - acc - (mix ^ round);
                }
            }
            int step = acc + (Integer.highestOneBit(acc) ^ acc);
            salt ^= salt * step + (Integer.bitCount(mix) ^ step);
            acc = step ^ (salt + step) * 901;
            // The branch value is 0 to 3: 0 adjusts acc, 1 rebuilds mix, 2 adds a shifted and
            // rotated mix to salt, and 3 lowers mix using the value's highest set bit.
            int branch = (mix ^ salt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= (acc + salt) * 907;
                        } else {
                            mix -= Integer.highestOneBit(value) ^ acc;
                        }
                    } else {
                        salt += (mix >>> (salt & 0x1f)) - Integer.rotateLeft(mix, value & 0x1f);
                    }
                } else {
                    mix = (acc + acc) * 201 + Integer.rotateLeft(salt, salt & 0x1f);
                }
            } else {
                // Expands to acc = 2 * acc - salt - 2 * value under wrapping arithmetic.
                acc -= salt + value - (acc - value);
            }
            // % 9 on the masked hash gives 0 to 8; 2147483647 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 16) - salt ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Returns the last index whose running hash equals the target, or -1.
     */
    public int hashIntArray(int[] values, int target) {
        int key = seed ^ target;
        int salt = 0xeb2411f ^ Integer.bitCount(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last matching index wins; -1 means no match
        // or no input.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = salt - seed;
            // The do-while runs four times (round 4, 3, 2, 1); the left branch is taken only when
            // key + key equals the current round.
            int round = 4;
            do {
                salt += key + key == round ? (Integer.reverse(seed) ^ salt) + (Integer.highestOneBit(seed) ^ base)
                        : (salt | key) ^ salt & 0x1c2;
            } while (--round > 0);
            int part = key & 0x332 ^ (key | salt);
            // part ^ (value ^ part) equals value, so key becomes the current element and the next
            // element starts from it.
            key = part ^ (value ^ part);
            // A match compares (rotateLeft(base, 2) - salt) ^ key, where key is now the current
            // element, against target.
            if ((Integer.rotateLeft(base, 2) - salt ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups the values, taken in reverse order, into buckets by hash mod 16.
     */
    public Map<Integer, List<Integer>> groupByHashMod16Reversed(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563518;
        int salt = reversed ^ 0xeb242be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they are first hit.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Walks the capped range from the end, so with more than 32 elements values[31] comes
            // first.
            int value = values[count - 1 - idx];
            salt = (salt + mix) * 151;
            for (int round = 3; round >= 0; round--) {
                // The condition compares acc * round with 14; in the last round, where round is 0,
                // the product is 0 and the rotation branch is always taken.
                mix -= acc * round > 14 ? acc - value + (this.seed ^ salt) : Integer.rotateLeft(salt, mix & 0x1f);
            }
            mix ^= Integer.rotateLeft(salt, acc & 0x1f);
            acc -= this.seed * salt;
            // % 16 on the masked hash gives buckets 0 to 15.
            int bucket = ((Integer.rotateLeft(mix, 26) ^ acc ^ salt) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Counts trimmed strings keyed with a hash-derived hex suffix.
     */
    public Map<String, Integer> countStringOccurrences2(String[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563500;
        int salt = reversed ^ 0xeb242ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            // A null element counts as hash 0 here, and its text part below is empty.
            salt += salt - (value == null ? 0 : value.hashCode());
            if (salt > mix) {
                acc ^= (mix + salt) * 637 + Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                mix ^= acc >> (mix & 0x1f);
            }
            // Three lanes built from mix, acc and salt, each folded into acc in turn below.
            int[] lanes = {Integer.reverseBytes(mix) ^ salt, mix - acc, (acc + acc) * 189};
            for (int lane = 0; lane < 3; lane++) {
                // acc changes inside the loop, so each lane's fold starts from the result of the
                // previous one.
                acc ^= Integer.rotateRight(acc, acc & 0x1f) + ((lanes[lane] | mix) ^ mix & 0x317);
            }
            int step = acc + (salt ^ acc);
            int part = step ^ step - this.seed;
            acc = part - (salt ^ mix ^ ((part | part) ^ part & 0xab));
            // The key is the trimmed text plus a 5-bit hex suffix from "0" to "1f"; repeats
            // increment the stored count.
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 18) - salt ^ acc) & 0x1f);
            Integer current = counts.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * GCD (Euclid) for long inputs derived from ints (variant).
     */
    public long gcdLongVariant(int first, int second) {
        int key = first ^ second ^ this.seed;
        int reversed = Integer.reverse(key);
        int mix = 246563340;
        int shift = key & 0x1f;
        int step = (reversed ^ 0xeb2420c) - ((246563340 + key) * 929 ^ Integer.rotateRight(key, shift));
        int round = 3;
        // The do-while runs three times; each round overwrites step from key and the previous
        // step's low five bits, then folds it into mix.
        do {
            step = key << (step & 0x1f);
            mix = (mix ^ key) + (step + step) * 847;
        } while (--round > 0);
        int sum = mix + ((step >>> shift) + Integer.rotateLeft(key, first & 0x1f));
        int tail = sum ^ ((this.seed + sum) * 353 ^ Integer.rotateLeft(step, sum & 0x1f));
        int seedValue = this.seed;
        int part = step + key - (tail ^ seedValue);
        int rest = key - (tail >> (part & 0x1f));
        // + binds tighter than &, so this is 3 & (seed + rest): 0 adds to part, 1 scales rest by
        // 39, and 2 and 3 add part and tail to rest.
        int branch = 3 & seedValue + rest;
        if (branch != 0) {
            if (branch != 1) {
                rest += part + tail;
            } else {
                rest = (rest + tail) * 39;
            }
        } else {
            part += Integer.reverseBytes(rest) ^ rest ^ (rest ^ first);
        }
        // Offsets from rest and tail keep both operands at least 1, so the Euclid loop cannot
        // divide by zero and returns a positive gcd.
        long left = Math.abs((long) first) + (rest & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The mask is rest ^ (rotateLeft(tail, 31) + part), sign-extended to long before the XOR
        // with the gcd.
        return left ^ (rest ^ Integer.rotateLeft(tail, 31) + part);
    }

    /**
     * Split a string, read in reverse, into chunks using a simple rule.
     */
    public String[] splitStringByFlag(String s) {
        // Only mix is kept between characters, starting from the byte-reversed seed.
        int mix = Integer.reverseBytes(this.seed) ^ 0xeb24207;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters last to first, so joining the chunks gives that prefix
            // reversed.
            char ch = s.charAt(limit - 1 - idx);
            int step = 1926276 - (Integer.lowestOneBit(ch) ^ mix);
            mix = mix & 0x63 ^ (mix | ch) ^ ((step | step) ^ step & 0x154);
            for (int round = 0; round < 2; round++) {
                if (mix + 246563335 < step) {
                    int seedValue = this.seed;
                    mix = (0xeb24207 ^ seedValue) - (step << (seedValue & 0x1f));
                } else {
                    // Integer.bitCount(round) is 0 in round 0 and 1 in round 1.
                    step ^= Integer.bitCount(round);
                }
            }
            int left = 2;
            // The do-while runs twice (left 2, then 1).
            do {
                mix ^= mix - step + ((0xeb24207 | step) ^ 2);
                step ^= (mix | step) ^ mix & 0x1d7;
            } while (--left > 0);
            builder = builder.append(ch);
            // A cut happens when bit 1 of the mixed value is clear; the character that triggered
            // it ends the chunk.
            if (((Integer.rotateLeft(246563335, 28) ^ (0x1d64840e ^ step) ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters that no cut closed, so every character read appears in the result.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Transform bytes with a seed value (chain).
     */
    public byte[] transformBytesChained(byte[] data, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 246563062;
        int salt = reversed ^ 0xeb240f6;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // The byte enters only through its lowest set bit, so bytes with the same lowest set
            // bit update key the same way.
            key -= salt - seed + (Integer.lowestOneBit(b) ^ key);
            int step = mix ^ (Integer.reverse(key) ^ key ^ mix - mix);
            int part;
            if (salt >> (salt & 0x1f) < key) {
                step ^= salt - step + (salt ^ step);
                // salt - salt is 0.
                part = salt - salt;
            } else {
                part = salt + (((salt | key) ^ salt & 0x139) + (key + key));
            }
            // part ^ part is 0, so mix = step - (key + part).
            mix = step - (key + part + (part ^ part));
            salt = part - mix * mix + seed * key;
            // The cast keeps the low 8 bits of (rotateLeft(mix, 21) + salt) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(mix, 21) + salt ^ key);
        }
        return out;
    }

    /**
     * Split a string, read in reverse, into chunks using a simple rule.
     */
    public String[] splitStringMixed(String s) {
        int acc = this.seed;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 246563601;
        for (int idx = 0; idx < limit; idx++) {
            // Characters are taken last to first, so the joined chunks give the first 64
            // characters reversed.
            char ch = s.charAt(limit - 1 - idx);
            int product = mix * ch;
            acc = acc + ((product | product) ^ product & 0x35d ^ (product ^ acc)) ^ (mix ^ ch);
            int step = mix - (product - 1 ^ Integer.rotateRight(mix, mix & 0x1f));
            mix = step ^ (product + step ^ (Integer.lowestOneBit(product) ^ product));
            int flag = product + ch ^ acc + mix;
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding mix ^ acc to mix.
                mix += mix ^ acc;
            }
            builder = builder.append(ch);
            // A cut happens when bit 0 of flag ^ rotateLeft(mix, 1) ^ acc is 0, that is, when the
            // value is even.
            if ((1 & (flag ^ (Integer.rotateLeft(mix, 1) ^ acc))) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Running XOR of hash-derived longs, one per input value.
     */
    public long[] hashLongsCumulative(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246563365;
        int salt = reversed ^ 0xeb24225;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = this.seed + acc - (salt >> (mix & 0x1f));
            for (int round = 0; round < 4; round++) {
                // salt - salt is 0, so acc is 0 when the loop ends, while salt grows by its own
                // rotation four times.
                acc = salt - salt;
                salt += Integer.rotateRight(salt, this.seed & 0x1f);
            }
            int seedValue = this.seed;
            int part = step - ((step ^ seedValue) + (step ^ salt));
            int sum = part + (acc + part);
            mix = (seedValue | sum) ^ sum & 0x2ae;
            int left = 3;
            // The do-while runs three times (left 3, 2, 1).
            do {
                if (mix + acc > salt) {
                    acc = salt + mix;
                } else {
                    acc -= Integer.reverseBytes(this.seed) ^ acc ^ salt * mix;
                }
            } while (--left > 0);
            // XOR accumulation: out[i] is the XOR of the first i + 1 derived longs, so out[i] ^
            // out[i - 1] recovers the i-th derived long.
            total ^= (long) (Integer.rotateLeft(mix, 30) + salt ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns the last index whose running hash equals the target, or -1.
     */
    public int hashIntArray2(int[] values, int target) {
        int key = this.seed ^ target;
        int reversed = Integer.reverse(key);
        int mix = 246563144;
        int salt = reversed ^ 0xeb24148;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mix carries over between elements and is scaled by salt here before the rounds.
            mix += salt * mix;
            int round = 2;
            // The do-while runs twice (round 2, then 1).
            do {
                if (Integer.rotateLeft(mix, key & 0x1f) <= salt) {
                    mix -= salt * value - (this.seed + mix) * 21;
                } else {
                    mix = (this.seed + key) * 681;
                }
            } while (--round > 0);
            int seedValue = this.seed;
            int part = salt + (salt + seedValue);
            key += mix;
            salt = part ^ ((value + mix) * 95 ^ seedValue * part);
            // The last index whose value equals target is kept; -1 if none.
            if ((Integer.rotateLeft(mix, 25) ^ key ^ salt) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Split a string, read in reverse, into chunks using a simple rule.
     */
    public String[] splitStringReversed(String s) {
        int acc = this.seed;
        int mix = 0xeb24410 ^ Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            for (int round = 0; round < 2; round++) {
                // Two rounds; the character's low five bits set the rotation of mix.
                acc -= Integer.rotateLeft(mix, ch & 0x1f) + (acc + mix) * 219;
                mix ^= (acc + round) * 311;
            }
            int seedValue = this.seed;
            int step = (mix >> (seedValue & 0x1f)) + (mix + acc) * 427;
            if (mix >>> (step & 0x1f) < acc) {
                step -= mix + ch ^ mix * mix;
            }
            // step - (step - seed) equals seed, so part is always seed here.
            int part = step - (step - seedValue);
            Integer.rotateRight(part, ch & 0x1f);
            acc = (mix | ch) ^ mix & 0xa4;
            builder = builder.append(ch);
            // & 5 tests bits 0 and 2 together: the cut happens only when both are clear, so a
            // value ending in binary 010 cuts while one ending in 001 or 100 does not.
            if (((Integer.rotateLeft(part, 16) - mix ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Split a string into a list of chunks using a simple rule.
     */
    public List<String> splitStringToList(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563821;
        int salt = reversed ^ 0xeb243ed;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int[] lanes = new int[3];
            char ch = s.charAt(idx);
            int step = mix + (Integer.rotateRight(mix, acc & 0x1f) ^ ((salt | ch) ^ salt & 0x138))
                    + ((salt | salt) ^ salt & 0x12a);
            // ^ binds looser than +, so mix = step ^ (seed + step).
            mix = step ^ this.seed + step;
            lanes[0] = Integer.rotateLeft(acc, mix & 0x1f);
            lanes[1] = salt - salt;
            lanes[2] = Integer.bitCount(salt) ^ mix;
            for (int lane = 0; lane < 3; lane++) {
                // acc ^ lane ^ acc is just the lane, so each round sets acc to that lane and after
                // the loop acc equals bitCount(salt) ^ mix.
                acc ^= lanes[lane] ^ acc;
            }
            salt -= acc * ch;
            builder = builder.append(ch);
            // Cut when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 27) - salt ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Returns the list itself, unlike the other splitters, which return arrays.
        return chunks;
    }

    /**
     * Maps each of the first 64 characters to a printable character.
     */
    public String scrambleStringMixed(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563281;
        int salt = reversed ^ 0xeb241d1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // Integer.reverse moves the char's 16 bits into the upper half of the int before the
            // comparison with ch.
            if ((Integer.reverse(ch) ^ mix) <= ch) {
                salt += mix + acc - acc * ch;
                // mix | mix is mix, so this is mix ^ (mix & 0x16e) ^ (mix + mix).
                mix = mix & 0x16e ^ (mix | mix) ^ mix + mix;
            } else {
                acc -= salt - acc;
            }
            int step = mix ^ (Integer.highestOneBit(ch) ^ salt);
            int seedValue = this.seed;
            int sum = step + ((salt ^ seedValue) - (salt ^ step));
            int diff = salt - Integer.rotateLeft(sum, seedValue & 0x1f);
            int part = diff ^ ((diff | acc) ^ diff & 0xc4);
            acc ^= Integer.rotateLeft(part, this.seed & 0x1f);
            mix = sum ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            salt = part + ((part + mix) * 225 - (mix + acc) * 379);
            // (x & 0x3f) + 32 keeps each output character in codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 3) - salt ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Transform bytes with a seed value.
     */
    public byte[] transformBytesMixed(byte[] data, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 246562914;
        int salt = reversed ^ 0xeb24062;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // salt - (salt + mix) is -mix under wrapping arithmetic.
            int part = salt - (salt + mix);
            int step = part + (part + key ^ mix - seed);
            for (int round = 0; round < 2; round++) {
                mix += key >>> (key & 0x1f) ^ (mix ^ key);
            }
            int tail = step - (Integer.bitCount(mix) ^ key);
            // The byte enters only here, scaled together with tail by 759.
            mix += (b + tail) * 759;
            salt = tail + (Integer.highestOneBit(tail) ^ key);
            // The cast keeps the low 8 bits of (rotateLeft(mix, 18) - salt) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(mix, 18) - salt ^ key);
        }
        return out;
    }

    /**
     * Mixes an int that is first passed through {@link HashMixer7}.
     */
    public int mixIntExternal(int value) {
        // A new HashMixer7 is created on every call, and its mixInt result, not value itself,
        // enters the rest of the mixing.
        int mixed = new HashMixer7().mixInt(value);
        int key = seed ^ mixed;
        int reversed = Integer.reverseBytes(key);
        int mix = 246563505;
        int salt = reversed ^ 0xeb242b1;
        for (int round = 0; round < 2; round++) {
            // Rounds 0 and 1: the first branch runs when key + round is at most round, otherwise
            // mix is rebuilt from salt and key.
            if (key + round <= round) {
                key ^= (salt | mixed) ^ salt & 0x2d ^ key * mix;
            } else {
                mix = salt * round + ((key | key) ^ key & 0x3a);
            }
        }
        int step = salt - (mix + key + (mix << (key & 0x1f)));
        int left = 4;
        do {
            // mix ^ (mix ^ step) is step, so mix becomes step in every round.
            mix ^= mix ^ step;
            // With mix equal to step, this subtracts step * (2 - left) for left 4, 3, 2, 1; the
            // factors sum to -2, so key ends up raised by 2 * step.
            key -= mix + mix - step * left;
        } while (--left > 0);
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        // key ^ (highestOneBit(seed) ^ key) reduces to highestOneBit(seed) and key - key is 0, so
        // the result is rotated ^ highestOneBit(seed) ^ rotateLeft(mix - rotated * key, 9).
        return rotated
                ^ (key ^ (Integer.highestOneBit(seed) ^ key) ^ Integer.rotateLeft(mix - (key - key + rotated * key), 9));
    }

    /**
     * Hashes the first 64 characters of a string using a seed.
     */
    public int hashStringRotated(String s, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 246563167;
        int salt = reversed ^ 0xeb2415f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // Compares salt + 1 with key: when equal, the char's bit reversal is folded into mix;
            // otherwise key is lowered by mix.
            if (salt + 1 == key) {
                mix = mix ^ Integer.reverse(ch) ^ ((seed | salt) ^ salt & 0x1b9);
            } else {
                key -= mix;
            }
            int part = salt ^ key >> (ch & 0x1f);
            int step = mix + Integer.rotateLeft(key, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                step -= (seed + step) * 891;
                // step ^ step is 0, so part is 0 when the loop ends.
                part = step ^ step;
            }
            mix = step + (step + ch + ((key | step) ^ key & 0x2bd));
            // key ^ key is 0, so tail = part - rotateRight(mix, key & 0x1f).
            int tail = part - ((key ^ key) + Integer.rotateRight(mix, key & 0x1f));
            salt = tail + (Integer.rotateRight(tail, seed & 0x1f) - ((ch | tail) ^ tail & 0xb7));
        }
        // The result combines the final mix, key and salt; an empty string gives a value from
        // value and seed alone.
        return Integer.rotateLeft(mix, 27) ^ key ^ salt;
    }

    /**
     * Maps each of the first 64 characters to a printable character.
     */
    public String scrambleStringShifted(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 246562953;
        int salt = reversed ^ 0xeb24089;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int step = salt - Integer.rotateRight(acc, salt & 0x1f);
            salt = (Integer.reverse(step) ^ step) + (step & 0x308 ^ (step | acc));
            // acc * mix wraps, so the test holds for every negative product as well as for 0 and
            // 1.
            if (acc * mix < 2) {
                int shifted = salt >> (salt & 0x1f);
                acc -= shifted - (salt ^ acc);
                salt = shifted ^ salt;
            } else {
                mix += (acc + ch) * 147 ^ (Integer.reverse(this.seed) ^ mix);
            }
            // mix minus itself shifted by the char's low five bits; a shift of 0 makes part 0.
            int part = mix - (mix << (ch & 0x1f));
            mix = part + (acc * part + this.seed * acc);
            // (x & 0x3f) + 32 keeps each output character in codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 18) ^ acc ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each value by a hash-derived factor.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = Integer.reverseBytes(seed) ^ 0xeb24197;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = ((mix | bits) ^ mix & 0xbe) - Integer.rotateLeft(mix, 23);
            // mix is rebuilt from seed and the current bits alone, so it carries nothing from
            // earlier elements; only step reads the previous mix.
            mix = (seed | 0xeb24197) ^ 0x101 ^ 246563223 * bits - (246563223 << (bits & 0x1f)) - bits;
            // The factor is from 1 to 128 over at least 1, so zero, NaN and infinite inputs keep
            // their kind.
            out[idx] = values[idx] * (((Integer.rotateLeft(246563223, 6) - mix ^ step) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * GCD (Euclid) for long inputs derived from ints (chain).
     */
    public long gcdLongChain(int first, int second) {
        int key = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mix = 246563205;
        int step = (reversed ^ 0xeb24185) - ((key ^ first) + (0xeb24185 ^ first));
        for (int round = 0; round < 2; round++) {
            // Two rounds; the first branch changes mix, the other rebuilds key from step and mix.
            if ((seed + step) * 863 <= step) {
                mix ^= key + first + step * first;
            } else {
                key = key * step + (mix << (mix & 0x1f));
            }
        }
        // step - (step - key) equals key, so part is the current key.
        int part = step - (step - key);
        // Simplifies to tail = 2 * part - mix under wrapping arithmetic.
        int tail = mix + (part + part - (mix + mix));
        // Both operands are at least 1, so the Euclid loop cannot divide by zero.
        long left = Math.abs((long) first) + (key & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (key ^ Integer.rotateLeft(tail, 4) ^ part);
    }

    /**
     * Scales each value by a hash-derived factor.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563773;
        int salt = reversed ^ 0xeb243bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 3; round++) {
                // mix ^ mix is 0, so each round does salt ^= -rotateLeft(mix, salt & 0x1f).
                salt ^= (mix ^ mix) - Integer.rotateLeft(mix, salt & 0x1f);
            }
            int sum = acc + ((salt | bits) ^ salt & 0x8d);
            int step = sum - (sum ^ salt);
            mix ^= step;
            // The branch value is 0 to 3: 0 rebuilds step and acc from bits and salt, 1 sets acc
            // to 0, and 2 and 3 rebuild acc from step, salt, mix and bits.
            int branch = Integer.rotateRight(salt, bits & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    // step ^ step is 0, so acc becomes 0.
                    acc = step ^ step;
                } else {
                    acc = step + ((step | salt) ^ step & 0xf8 ^ mix + bits);
                }
            } else {
                step = Integer.lowestOneBit(bits) ^ salt;
                acc = step + (salt >> (this.seed & 0x1f));
            }
            salt ^= (bits | mix) ^ mix & 0x3ab;
            // The factor is ((h & 0x7f) + 1) / (|salt| + 1), positive and finite, with the
            // absolute value taken on the double.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 9) - salt ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Running difference of hash-derived longs, one per input value.
     */
    public long[] hashLongsDecreasing(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563134;
        int salt = bits ^ 0xeb2413e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc becomes acc * (1 + seed) under wrapping arithmetic.
            acc += this.seed * acc;
            salt = Integer.rotateRight(acc, value & 0x1f) - ((salt | acc) ^ acc & 0x6d);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(salt, mix & 0x1f);
                mix -= ((mix | mix) ^ mix & 0x144) + (acc >> (salt & 0x1f));
            }
            mix += salt ^ salt;
            // Running difference: out[i] = -(d0 + ... + di) with long wraparound, so out[i - 1] -
            // out[i] recovers the i-th derived long.
            total -= (long) (Integer.rotateLeft(mix, 15) + salt ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Derives up to 32 mixed values from the input and selection-sorts them.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 246563231;
        int salt = reversed ^ 0xeb2419f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix ^ (this.seed + mix ^ acc - salt);
            // Compares rotated salt with the input value to choose whether salt is rebuilt or step
            // is adjusted.
            if (Integer.rotateRight(salt, acc & 0x1f) < value) {
                int part = (Integer.reverse(salt) ^ step) + (salt + salt);
                salt = (Integer.lowestOneBit(this.seed) ^ part) + part;
            } else {
                step -= salt - salt - this.seed * acc;
            }
            mix = step ^ Integer.rotateLeft(acc, value & 0x1f);
            // zero is always 0, so the next line adds mix - (mix << (mix & 0x1f)) to salt.
            int zero = mix - mix;
            salt = salt + (zero - (mix << (mix & 0x1f))) + mix + zero;
            out[idx] = Integer.rotateLeft(mix, 24) ^ acc ^ salt;
        }
        // The same selection sort as in sortIntsArray: strict comparison, one swap per position,
        // ascending unless descending is set.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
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
     * Group values into bucket by hash mod 13, keeping first-seen bucket order.
     */
    public Map<Integer, List<Integer>> groupByHashMod13(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563365;
        int salt = bits ^ 0xeb24225;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they are first hit.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= (mix | acc) ^ mix & 0x14f ^ acc - salt;
            int part = salt - (Integer.rotateRight(salt, salt & 0x1f) + ((mix | salt) ^ mix & 0x97));
            int step = acc + ((this.seed + mix) * 129 + part * value);
            int round = 3;
            // The do-while runs three times (round 3, 2, 1).
            do {
                int seedValue = this.seed;
                if ((mix + seedValue) * 761 <= step) {
                    step += seedValue ^ mix;
                } else {
                    // step -= step * round gives step * (1 - round): round 3 gives -2 * step,
                    // round 2 gives -step and round 1 gives 0.
                    step -= step * round;
                }
            } while (--round > 0);
            salt = part + (part ^ mix);
            // mix ^ mix is 0, so acc becomes step.
            acc = step ^ (mix ^ mix);
            // Four rounds from 3 down to 0; small values of mix ^ left rebuild salt from value and
            // acc, others fold salt into mix.
            for (int left = 3; left >= 0; left--) {
                if ((mix ^ left) <= 8) {
                    salt = (salt ^ Integer.reverse(value)) + (acc + acc) * 549;
                } else {
                    mix ^= salt ^ left ^ mix << (mix & 0x1f);
                }
            }
            // % 13 on the masked hash gives 0 to 12; 2147483647 lands in bucket 10.
            int bucket = ((Integer.rotateLeft(mix, 23) ^ acc ^ salt) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Count string characters mod 3 into buckets.
     */
    public int[] countStringBuckets3Mixed(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 246563307;
        int salt = bits ^ 0xeb241eb;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // The branch value is 0 to 3: 0 adds mix - acc to salt, 1 rebuilds acc from mix, and 2
            // and 3 XOR salt into mix.
            int branch = ((salt | mix) ^ salt & 0x2ad) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= salt;
                } else {
                    acc = (mix | mix) ^ mix & 0x28f;
                }
            } else {
                salt += mix - acc;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int seedValue = this.seed;
            int step = rotated - (mix - seedValue);
            int product = step ^ ch * step;
            mix = product ^ acc * product + ((acc | seedValue) ^ acc & 0x11d);
            salt -= (salt + seedValue) * 149 + (Integer.reverseBytes(seedValue) ^ salt);
            // Each character adds 1 to 4 to one of three buckets; an empty string returns {0, 0,
            // 0}.
            buckets[((Integer.rotateLeft(mix, 22) - salt ^ acc) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose running hash equals the target, or -1.
     */
    public int findMatchingIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int mix = 246563750;
        int salt = reversed ^ 0xeb243a6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Clears bits of salt using masks built from salt and key.
            salt ^= (salt | salt) ^ salt & 0x13f ^ ((key | salt) ^ key & 0x10);
            // The value's low five bits rotate mix, and its highest set bit is XORed in.
            key += Integer.rotateLeft(mix, value & 0x1f) ^ (Integer.highestOneBit(value) ^ mix);
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.rotateRight(salt, mix & 0x1f);
            // Four rounds folding key into salt, each using the salt left by the previous round.
            for (int round = 0; round < 4; round++) {
                salt ^= Integer.rotateRight(key, seed & 0x1f) + salt * key;
            }
            mix += (salt + salt) * 135 + ((value | mix) ^ mix & 0x14d);
            // found is overwritten on each match, so the last matching index wins; -1 means no
            // match.
            if ((Integer.rotateLeft(mix, 28) - salt ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mix two ints.
     */
    public int mixIntPair(int first, int second) {
        // key is unchanged if first and second swap, but first is used again on its own further
        // down while second enters only here, so the two arguments are not interchangeable.
        int key = second ^ first ^ seed;
        int salt = Integer.reverse(key) ^ 0xeb24431;
        int step = Integer.rotateLeft(salt, salt & 0x1f) ^ key * key + (246563889 - key);
        int part = step ^ ((0xeb24431 | step) ^ 0x31);
        int mix;
        // Chooses between two ways to set mix; only the first also adds mix and first into part.
        if ((part ^ 0xeb24431) < key) {
            mix = 246563889 - (key + key) * 989;
            part += mix + first + (part + first);
        } else {
            mix = 246563889 + (key >> (part & 0x1f));
        }
        int tail = part - (Integer.bitCount(first) ^ part ^ (seed ^ key));
        // Multiplication and subtraction bind tighter than XOR, so this is key ^ ((tail + mix) *
        // 289 - (first + mix) * 603) ^ rotateLeft(mix, 1) ^ tail.
        return key ^ (tail + mix) * 289 - (first + mix) * 603 ^ Integer.rotateLeft(mix, 1) ^ tail;
    }
}
