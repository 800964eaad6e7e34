/*
 * Manages channel rows and, when one is added, issues an app token for each requested environment.
 * add checks the type against AppTypeEnum and rejects a second valid channel of the same type. It
 * then inserts the channel and saves one AppToken per env through IAppTokenService, all in one
 * transaction, so a RuntimeException thrown partway rolls back the work. The lookups filter on
 * is_valid = 1; only queryAllValid also excludes locked rows.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.AppTokenHandler;
import com.calnelor.janus.message.common.enums.AppTypeEnum;
import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.message.common.utils.RandomStringUtil;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IChannelService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Channel;
import com.calnelor.janus.message.mapper.ChannelMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChannelServiceImpl extends ServiceImpl<ChannelMapper, Channel> implements IChannelService {

    @Autowired
    private IAppTokenService appTokenService;

    @Override
    public List<Channel> queryAllValid() {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("is_lock", 0);
        return this.baseMapper.selectList(queryWrapper);
    }

    /**
     * Counts valid rows with this code whether locked or not, so a locked channel still counts as
     * valid here.
     */
    @Override
    public boolean checkChannelValid(String channelCode) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("code", channelCode);
        Integer count = this.baseMapper.selectCount(queryWrapper);
        return count > 0;
    }

    /**
     * Includes locked rows, so a locked channel still blocks a new one of the same type in add.
     */
    private List<Channel> findByChannelType(String type) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("is_valid", 1);
        queryWrapper.eq("type", type);
        return this.baseMapper.selectList(queryWrapper);
    }


    @Override
    public PageUtils queryPage(QueryPage queryPage, Channel query) {
        IPage<Channel> page = this.page(queryPage.getPageDTO(), new QueryWrapper<Channel>()
                .eq(StringUtils.isNotBlank(query.getCode()), "code", query.getCode())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .orderByDesc("created_time")
                .eq("is_valid", 1)
        );

        return new PageUtils(page);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void add(Channel channel, List<String> envList) {
        if (!AppTypeEnum.getAll().keySet().contains(channel.getType())) {
            throw new IllegalArgumentException("没有匹配的应用类型");
        }
        List<Channel> channels = findByChannelType(channel.getType());
        // Allows at most one valid channel per type; rows with is_valid 0 do not count.
        if (CollectionUtils.isNotEmpty(channels)) {
            throw new IllegalArgumentException("每个渠道只能有一个");
        }

        this.baseMapper.insert(channel);

        // A null envList throws NullPointerException after the insert, rolling it back; an empty
        // list saves the channel with no tokens.
        for (String env : envList) {
            AppToken domain = new AppToken();
            // For env "dev" the token gets env "DEV", remark "<name> DEV", and a secret of "S"
            // plus 10 random characters (11 in all).
            domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
            domain.setAppType(channel.getType());
            domain.setAppKey(AppTokenHandler.getAppKeyOfUpperCase(channel.getCode(), env));
            domain.setRemark(channel.getName() + " " + env.toUpperCase());
            domain.setEnv(env.toUpperCase());
            domain.setAppSecret("S" + RandomStringUtil.getRandomString(10));
            // Must come after env, key and secret are set, because the JWT is built from those
            // three values.
            domain.setAppToken(JwtUtils.generateJwtToken(domain.getEnv(), domain.getAppKey(), domain.getAppSecret()));
            domain.setCreator(channel.getCreator());
            appTokenService.save(domain);
        }
    }
}
